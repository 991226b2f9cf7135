/*
 * Turns emoticon codes in chat text into inline images and checks whether a string is one valid
 * code. getSmiledText scans the text with PATTERN and lets containsKey reject codes outside 1 to
 * COUNT or with leading zeros. It then looks up the drawable named after each code at run time and
 * covers the code's span with an ImageSpan. The ee_ constants hold the same codes as public text,
 * each field named after the code it holds.
 */
package com.zalvora.xyuanw.util;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天表情。表情在消息文字里写作 "[ee_N]" (N = 1..136), 显示为同名图片 R.drawable.ee_N。
 * 表情面板按名字 "ee_N" 反射读取同名字段得到要插入的文字, 所以字段名必须是 ee_1 ... ee_136。
 */
public class SmileUtils {

	/**
	 * Each constant is the exact text a code occupies in a message, brackets included.
	 * getSmiledText matches that same text through PATTERN, so changing the brackets here alone
	 * would make the code show as plain text.
	 */
	public static final String ee_1 = "[ee_1]";
	public static final String ee_2 = "[ee_2]";
	public static final String ee_3 = "[ee_3]";
	public static final String ee_4 = "[ee_4]";
	public static final String ee_5 = "[ee_5]";
	public static final String ee_6 = "[ee_6]";
	public static final String ee_7 = "[ee_7]";
	public static final String ee_8 = "[ee_8]";
	public static final String ee_9 = "[ee_9]";
	public static final String ee_10 = "[ee_10]";
	public static final String ee_11 = "[ee_11]";
	public static final String ee_12 = "[ee_12]";
	public static final String ee_13 = "[ee_13]";
	public static final String ee_14 = "[ee_14]";
	public static final String ee_15 = "[ee_15]";
	public static final String ee_16 = "[ee_16]";
	public static final String ee_17 = "[ee_17]";
	public static final String ee_18 = "[ee_18]";
	public static final String ee_19 = "[ee_19]";
	public static final String ee_20 = "[ee_20]";
	public static final String ee_21 = "[ee_21]";
	public static final String ee_22 = "[ee_22]";
	public static final String ee_23 = "[ee_23]";
	public static final String ee_24 = "[ee_24]";
	public static final String ee_25 = "[ee_25]";
	public static final String ee_26 = "[ee_26]";
	public static final String ee_27 = "[ee_27]";
	public static final String ee_28 = "[ee_28]";
	public static final String ee_29 = "[ee_29]";
	public static final String ee_30 = "[ee_30]";
	public static final String ee_31 = "[ee_31]";
	public static final String ee_32 = "[ee_32]";
	public static final String ee_33 = "[ee_33]";
	public static final String ee_34 = "[ee_34]";
	public static final String ee_35 = "[ee_35]";
	public static final String ee_36 = "[ee_36]";
	public static final String ee_37 = "[ee_37]";
	public static final String ee_38 = "[ee_38]";
	public static final String ee_39 = "[ee_39]";
	public static final String ee_40 = "[ee_40]";
	public static final String ee_41 = "[ee_41]";
	public static final String ee_42 = "[ee_42]";
	public static final String ee_43 = "[ee_43]";
	public static final String ee_44 = "[ee_44]";
	public static final String ee_45 = "[ee_45]";
	public static final String ee_46 = "[ee_46]";
	public static final String ee_47 = "[ee_47]";
	public static final String ee_48 = "[ee_48]";
	public static final String ee_49 = "[ee_49]";
	public static final String ee_50 = "[ee_50]";
	public static final String ee_51 = "[ee_51]";
	public static final String ee_52 = "[ee_52]";
	public static final String ee_53 = "[ee_53]";
	public static final String ee_54 = "[ee_54]";
	public static final String ee_55 = "[ee_55]";
	public static final String ee_56 = "[ee_56]";
	public static final String ee_57 = "[ee_57]";
	public static final String ee_58 = "[ee_58]";
	public static final String ee_59 = "[ee_59]";
	public static final String ee_60 = "[ee_60]";
	public static final String ee_61 = "[ee_61]";
	public static final String ee_62 = "[ee_62]";
	public static final String ee_63 = "[ee_63]";
	public static final String ee_64 = "[ee_64]";
	public static final String ee_65 = "[ee_65]";
	public static final String ee_66 = "[ee_66]";
	public static final String ee_67 = "[ee_67]";
	public static final String ee_68 = "[ee_68]";
	public static final String ee_69 = "[ee_69]";
	public static final String ee_70 = "[ee_70]";
	public static final String ee_71 = "[ee_71]";
	public static final String ee_72 = "[ee_72]";
	public static final String ee_73 = "[ee_73]";
	public static final String ee_74 = "[ee_74]";
	public static final String ee_75 = "[ee_75]";
	public static final String ee_76 = "[ee_76]";
	public static final String ee_77 = "[ee_77]";
	public static final String ee_78 = "[ee_78]";
	public static final String ee_79 = "[ee_79]";
	public static final String ee_80 = "[ee_80]";
	public static final String ee_81 = "[ee_81]";
	public static final String ee_82 = "[ee_82]";
	public static final String ee_83 = "[ee_83]";
	public static final String ee_84 = "[ee_84]";
	public static final String ee_85 = "[ee_85]";
	public static final String ee_86 = "[ee_86]";
	public static final String ee_87 = "[ee_87]";
	public static final String ee_88 = "[ee_88]";
	public static final String ee_89 = "[ee_89]";
	public static final String ee_90 = "[ee_90]";
	public static final String ee_91 = "[ee_91]";
	public static final String ee_92 = "[ee_92]";
	public static final String ee_93 = "[ee_93]";
	public static final String ee_94 = "[ee_94]";
	public static final String ee_95 = "[ee_95]";
	public static final String ee_96 = "[ee_96]";
	public static final String ee_97 = "[ee_97]";
	public static final String ee_98 = "[ee_98]";
	public static final String ee_99 = "[ee_99]";
	public static final String ee_100 = "[ee_100]";
	public static final String ee_101 = "[ee_101]";
	public static final String ee_102 = "[ee_102]";
	public static final String ee_103 = "[ee_103]";
	public static final String ee_104 = "[ee_104]";
	public static final String ee_105 = "[ee_105]";
	public static final String ee_106 = "[ee_106]";
	public static final String ee_107 = "[ee_107]";
	public static final String ee_108 = "[ee_108]";
	public static final String ee_109 = "[ee_109]";
	public static final String ee_110 = "[ee_110]";
	public static final String ee_111 = "[ee_111]";
	public static final String ee_112 = "[ee_112]";
	public static final String ee_113 = "[ee_113]";
	public static final String ee_114 = "[ee_114]";
	public static final String ee_115 = "[ee_115]";
	public static final String ee_116 = "[ee_116]";
	public static final String ee_117 = "[ee_117]";
	public static final String ee_118 = "[ee_118]";
	public static final String ee_119 = "[ee_119]";
	public static final String ee_120 = "[ee_120]";
	public static final String ee_121 = "[ee_121]";
	public static final String ee_122 = "[ee_122]";
	public static final String ee_123 = "[ee_123]";
	public static final String ee_124 = "[ee_124]";
	public static final String ee_125 = "[ee_125]";
	public static final String ee_126 = "[ee_126]";
	public static final String ee_127 = "[ee_127]";
	public static final String ee_128 = "[ee_128]";
	public static final String ee_129 = "[ee_129]";
	public static final String ee_130 = "[ee_130]";
	public static final String ee_131 = "[ee_131]";
	public static final String ee_132 = "[ee_132]";
	public static final String ee_133 = "[ee_133]";
	public static final String ee_134 = "[ee_134]";
	public static final String ee_135 = "[ee_135]";
	/**
	 * The last constant must agree with COUNT: a code above COUNT stays plain text even if a
	 * drawable for it exists.
	 */
	public static final String ee_136 = "[ee_136]";

	/**
	 * The upper bound checked by containsKey. A missing drawable gives resource id 0, so raising
	 * this value without adding the fields and drawables leaves the new codes as text.
	 */
	private static final int COUNT = 136;
	/**
	 * Matches one to three digits between "[ee_" and "]", with group 1 holding the number; a
	 * four-digit code such as "[ee_1000]" never matches and stays text.
	 */
	private static final Pattern PATTERN = Pattern.compile("\\[ee_(\\d{1,3})\\]");

	/** 把文字里的表情文字换成图片 */
	public static Spannable getSmiledText(Context context, CharSequence text) {
		// A null text yields an empty Spannable, so the loop simply finds nothing.
		Spannable spannable = Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
		Matcher matcher = PATTERN.matcher(spannable);
		while (matcher.find()) {
			// matcher.group() is the whole code, so containsKey repeats the range and leading-zero
			// checks: "[ee_007]" and "[ee_200]" match PATTERN but are skipped.
			if (!containsKey(matcher.group())) {
				continue;
			}
			// The drawable is found by name at run time, so "[ee_12]" looks up drawable ee_12 in
			// the app's own package; no compile-time R reference ties the two together.
			int resId = context.getResources().getIdentifier("ee_" + matcher.group(1), "drawable",
					context.getPackageName());
			// An id of 0 means no drawable has that name, and the code then stays as text.
			if (resId != 0) {
				// EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted later right
				// before or after the code.
				spannable.setSpan(new ImageSpan(context, resId), matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	/** key 是否正好是一个表情文字 (如 "[ee_12]") */
	public static boolean containsKey(String key) {
		// null is not a code. Other text is checked whole with matches(), so "x[ee_1]" is
		// rejected, although find() in getSmiledText would accept the code part inside it.
		if (key == null) {
			return false;
		}
		Matcher m = PATTERN.matcher(key);
		// Leading zeros are refused so each number has only one spelling; "[ee_01]" would
		// otherwise parse to 1.
		if (!m.matches() || m.group(1).startsWith("0")) {
			return false;
		}
		// There are at most three digits, so parseInt cannot overflow, and the value lies in
		// 0..999 before the range check.
		int n = Integer.parseInt(m.group(1));
		// Accepts 1 through COUNT inclusive: "[ee_136]" passes and "[ee_137]" fails.
		return n >= 1 && n <= COUNT;
	}
}
