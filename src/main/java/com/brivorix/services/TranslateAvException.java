/*
 * Maps several known English error messages from AVException to fixed Chinese text; any other or
 * null message is returned as is.
 */
package com.brivorix.services;

import com.avos.avoscloud.AVException;

public class TranslateAvException {

	public static String getAvException(AVException exception){
		String infoString = exception.getMessage();
		if(infoString!=null)
		{
			// Matches are exact and case-sensitive; any other wording falls through unchanged.
			if(infoString.equals("Could not find user")){
				return "用户未注册";
			}else if(infoString.equals("The username and password mismatch.")){
				return "用户名或密码错误";
			}else if(infoString.equals("Invalid Verify Code")){
				return "验证码错误";
			}else if(infoString.equals("Not Found")){
				return "未找到相关项";
			}else if(infoString.equals("Mobile phone number has already been taken"))
			{
				return "此用户已注册";
			}
		}
		return exception.getMessage();
	}
}
