/*
 * Validates login input, returning true or throwing SoftInfoException with a message for the user;
 * it never returns false.
 */
package com.brivorix.services;

import com.brivorix.exception.SoftInfoException;

/**
 * 输入校验, 不合格时抛出带提示的SoftInfoException
 */
public class CheckUtil {

	public static boolean checkPhoneNumber(String phoneNumber) throws SoftInfoException {
		if (phoneNumber == null || phoneNumber.length() == 0) {
			throw new SoftInfoException("请输入手机号码");
		}
		// Accepts exactly 11 digits starting with 1; spaces, a plus sign or a country prefix fail.
		if (!phoneNumber.matches("^1\\d{10}$")) {
			throw new SoftInfoException("请检查号码格式");
		}
		return true;
	}

	public static boolean checkPassword(String password) throws SoftInfoException {
		if (password == null || password.length() == 0) {
			throw new SoftInfoException("请输入密码");
		}
		if (password.length() < 5 || password.length() > 20) {
			throw new SoftInfoException("密码介于5-20个字符之间");
		}
		return true;
	}
}
