/*
 * Resets a password with an SMS code, starting from the login screen's forgot-password link, then
 * checks that only the new password logs in. The checks run in order: an unknown number cannot get
 * a code, a known one can, a wrong code is refused, and the right code returns to login.
 */
package com.taltador.ui.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.view.View;

import com.avos.avoscloud.AVOSCloud;
import com.taltador.AppDriver;
import com.taltador.R;
import com.taltador.ui.main.MainActivity;
import com.taltador.usercenter.TWUserCenter;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

	@Test
	public void resetByCodeThenOnlyTheNewPasswordLogsIn() throws Exception {
		AppDriver.signUp("13800000003", "oldpass");
		TWUserCenter.getInstance().logout();
		Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.forget_password_textview).performClick();
		ResetPasswordActivity reset = AppDriver.next(ResetPasswordActivity.class);
		View getCode = reset.findViewById(R.id.getverfycode_button);
		View confirm = reset.findViewById(R.id.confirm_button);

		// For a number that was never signed up, sending fails with a toast and confirm stays
		// disabled.
		AppDriver.type(reset, R.id.phone_number_edittext, "13800000008");
		AppDriver.assertToast(getCode, "发送未成功");
		assertFalse(confirm.isEnabled());

		AppDriver.type(reset, R.id.phone_number_edittext, "13800000003");
		// Once a code is sent to the registered number, the confirm button is enabled.
		getCode.performClick();
		AppDriver.idle();
		assertTrue(confirm.isEnabled());
		AppDriver.type(reset, R.id.password_edittext, "newpass");
		// Putting "x" in front of the last code sent gives a code that must be refused.
		AppDriver.type(reset, R.id.verfy_sms_edittext, "x" + AVOSCloud.getLastSMSCode("13800000003"));
		AppDriver.assertToast(confirm, "验证码错误");
		AppDriver.type(reset, R.id.verfy_sms_edittext, AVOSCloud.getLastSMSCode("13800000003"));
		confirm.performClick();

		// A successful reset starts LoginActivity, where the old password is now rejected and the
		// new one opens home.
		LoginActivity login = AppDriver.next(LoginActivity.class);
		AppDriver.type(login, R.id.phone_number_edittext, "13800000003");
		AppDriver.type(login, R.id.password_edittext, "oldpass");
		AppDriver.assertToast(login.findViewById(R.id.login_button), "用户名或密码错误");
		AppDriver.type(login, R.id.password_edittext, "newpass");
		login.findViewById(R.id.login_button).performClick();
		AppDriver.next(MainActivity.class);
		assertTrue(TWUserCenter.getInstance().isLogin());
	}
}
