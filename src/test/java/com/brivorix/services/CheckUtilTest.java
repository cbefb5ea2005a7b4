/*
 * Checks that CheckUtil accepts an 11-digit number starting with 1 and passwords of 5 to 20
 * characters, and that refusals come as SoftInfoException with the expected message.
 */
package com.brivorix.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.brivorix.exception.SoftInfoException;

public class CheckUtilTest {

	@Test
	public void phoneMustBeElevenDigitMobile() throws Exception {
		assertTrue(CheckUtil.checkPhoneNumber("13800138000"));
		assertRefused("请检查号码格式", "1380013800");
		assertRefused("请检查号码格式", "23800138000");
		// An empty number gets its own message rather than the format one.
		assertRefused("请输入手机号码", "");
	}

	@Test
	public void passwordFiveToTwenty() throws Exception {
		assertTrue(CheckUtil.checkPassword("12345"));
		assertTrue(CheckUtil.checkPassword("12345678901234567890"));
		assertPasswordRefused("1234");
		assertPasswordRefused("123456789012345678901");
	}

	private void assertRefused(String message, String phone) {
		try {
			CheckUtil.checkPhoneNumber(phone);
			// fail throws AssertionError, which this catch does not take, so a number that passes
			// makes the test fail.
			fail(phone);
		} catch (SoftInfoException e) {
			assertEquals(message, e.getMessage());
		}
	}

	private void assertPasswordRefused(String password) {
		try {
			CheckUtil.checkPassword(password);
			fail(password);
		} catch (SoftInfoException e) {
			assertEquals("密码介于5-20个字符之间", e.getMessage());
		}
	}
}
