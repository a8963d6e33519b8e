package com.app.skzq.util;

import java.util.regex.Pattern;

public class ValidationUtils {

	/**
	 * 正则表达式匹配
	 * 
	 * @param pattern
	 * @param value
	 * @return boolean
	 */
	private static boolean matchesPattern(String pattern, String value) {
		return Pattern.compile(pattern).matcher(value).matches();
	}

	/**
	 * 手机号验证
	 * 
	 * @param mobilenumber
	 * @return boolean
	 */
	public static boolean isPhoneNumber(String mobilenumber) {
		return matchesPattern("1[3|5|7|8|][0-9]{9}", mobilenumber);
	}
}
