// Stand-in for the AVOS cloud SDK (com.avos.avoscloud): setup and SMS codes, served by the in-process AVServer.
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {
	static Context context;

	public static void initialize(Context context, String appId, String appKey) {
		AVOSCloud.context = context.getApplicationContext();
	}

	/**
	 * Ignored in this stub, unlike the SDK, which applies the timeout to its requests.
	 */
	public static void setNetworkTimeout(int millis) {
	}

	public static void requestSMSCodeInBackgroud(String phone, RequestMobileCodeCallback callback) {
		AVServer.inBackground(() -> AVServer.sendSMSCode(phone), callback::done);
	}

	public static void verifySMSCodeInBackground(String code, String phone, AVMobilePhoneVerifyCallback callback) {
		AVServer.inBackground(() -> AVServer.verifySMSCode(code, phone), callback::done);
	}

	// The code last sent to the phone, as the phone's owner would read it from the SMS.
	public static String getLastSMSCode(String phone) {
		return AVServer.smsCode(phone);
	}
}
