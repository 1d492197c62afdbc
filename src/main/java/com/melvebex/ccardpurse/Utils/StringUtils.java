package com.melvebex.ccardpurse.Utils;

public class StringUtils {
	// 姓名只能是汉字（空字符串也算通过，便于边输入边检查）
	public static boolean checkNameChese(String name) {
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c < '\u4e00' || c > '\u9fa5') {
				return false;
			}
		}
		return true;
	}
}
