// Stand-in for the Baidu location SDK (no registry serves it): how a LocationClient locates.
package com.baidu.location;

/** The stand-in reports only the location a test sets, so none of the settings is kept. */
public class LocationClientOption {

	public enum LocationMode { Hight_Accuracy }

	public void setLocationMode(LocationMode locationMode) { }
	public void setOpenGps(boolean openGps) { }
	public void setCoorType(String coorType) { }
	public void setProdName(String prodName) { }
	public void setScanSpan(int scanSpan) { }
	public void setIsNeedAddress(boolean needAddress) { }
}
