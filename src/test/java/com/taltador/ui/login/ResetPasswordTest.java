package com.taltador.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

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

		type(reset, R.id.phone_number_edittext, "13800000008");
		assertToast(getCode, "发送未成功");
		assertFalse(confirm.isEnabled());

		type(reset, R.id.phone_number_edittext, "13800000003");
		getCode.performClick();
		AppDriver.idle();
		assertTrue(confirm.isEnabled());
		type(reset, R.id.password_edittext, "newpass");
		type(reset, R.id.verfy_sms_edittext, "x" + AVOSCloud.getLastSMSCode("13800000003"));
		assertToast(confirm, "验证码错误");
		type(reset, R.id.verfy_sms_edittext, AVOSCloud.getLastSMSCode("13800000003"));
		confirm.performClick();

		LoginActivity login = AppDriver.next(LoginActivity.class);
		type(login, R.id.phone_number_edittext, "13800000003");
		type(login, R.id.password_edittext, "oldpass");
		assertToast(login.findViewById(R.id.login_button), "用户名或密码错误");
		type(login, R.id.password_edittext, "newpass");
		login.findViewById(R.id.login_button).performClick();
		AppDriver.next(MainActivity.class);
		assertTrue(TWUserCenter.getInstance().isLogin());
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void assertToast(View button, String text) {
		button.performClick();
		AppDriver.idle();
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}
}
