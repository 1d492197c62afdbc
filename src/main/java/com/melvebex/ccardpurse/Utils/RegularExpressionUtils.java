package com.melvebex.ccardpurse.Utils;

import java.util.regex.Pattern;

//表单输入的校验规则
public class RegularExpressionUtils {

	// 中国大陆手机号：1开头，第二位3-9，共11位
	public static boolean regularExpression_Phone(String str) {
		return str != null && Pattern.matches("^1[3-9]\\d{9}$", str);
	}

	// 18位身份证号，最后一位可为X
	public static boolean regularExpression_Card(String str) {
		return str != null && Pattern.matches("^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]$", str);
	}

	// 只含汉字（空串也算通过，理由同下）
	public static boolean regularExpression_Chinese(String str) {
		return str != null && Pattern.matches("^[\\u4e00-\\u9fa5]*$", str);
	}

	// 只含汉字和英文字母（空串也算通过，理由同下）
	public static boolean regularExpression_Chinese_english(String str) {
		return str != null && Pattern.matches("^[\\u4e00-\\u9fa5a-zA-Z]*$", str);
	}

	// 只含汉字、数字和英文字母（空串也算通过：输入框边输入边检查，删空时不能再去掉字符）
	public static boolean regularExpression_Chinese_num_english(String str) {
		return str != null && Pattern.matches("^[\\u4e00-\\u9fa5a-zA-Z0-9]*$", str);
	}

	// 按调用者给的正则检查
	public static boolean regularExpression_Chinese_num_english_(String str, String regex) {
		return str != null && Pattern.matches(regex, str);
	}

	// 去掉表情符号（基本多文种平面以外的字符）
	public static String filterEmoji(String source) {
		if (source == null) {
			return null;
		}
		StringBuilder buf = new StringBuilder(source.length());
		for (int i = 0; i < source.length(); i++) {
			char c = source.charAt(i);
			if (!Character.isSurrogate(c)) {
				buf.append(c);
			}
		}
		return buf.toString();
	}
}
