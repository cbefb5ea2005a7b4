/*
 * Checks that a known English AVException message is turned into Chinese, and that a message
 * already in Chinese is passed through as is.
 */
package com.brivorix.services;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.avos.avoscloud.AVException;

public class TranslateAvExceptionTest {

	@Test
	public void knownMessagesInChineseOthersRaw() {
		assertEquals("此用户已注册", TranslateAvException.getAvException(new AVException("Mobile phone number has already been taken")));
		assertEquals("邀请码不存在", TranslateAvException.getAvException(new AVException("邀请码不存在")));
	}
}
