package app.cn.qtt.capacity.util;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 日期(Date)类的工具类
 * 
 */
public class CmCpDateUtil implements Serializable {

	/**
	 * 获得当前日期
	 *
	 * 
	 * @return 当前日期
	 */
	public Date getToday() {
		GregorianCalendar gcal = new GregorianCalendar();
		return gcal.getTime();
	}

	/**
	 * 获得指定日期的年
	 * 
	 * @param date ：传入的日期
	 * @return 日期中的年
	 */
	public int getYear(Date date) {
		GregorianCalendar gcal = new GregorianCalendar();
		gcal.setTime(date);
		int year = gcal.get(Calendar.YEAR);
		return year;
	}

	/**
	 * 获得指定日期的月
	 * 
	 * @param date ：传入的日期
	 * @return 日期中的月
	 */
	public int getMonth(Date date) {
		GregorianCalendar gcal = new GregorianCalendar();
		gcal.setTime(date);
		int month = (gcal.get(Calendar.MONTH)) + 1;
		return month;
	}
}
