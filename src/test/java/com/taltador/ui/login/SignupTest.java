/*
 * Covers sign-up: first a number that is already registered, then a new account reached through
 * the guide, home settings and login screens. The second path checks the network, number format,
 * password length and SMS code rules in turn, with AVOSCloud reading back the last code sent. A
 * successful sign-up lands on home, logged in as the new number, with a non-empty push id saved on
 * the cloud user.
 */
package com.taltador.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.avos.avoscloud.AVOSCloud;
import com.taltador.AppDriver;
import com.taltador.R;
import com.taltador.avos.model.BabyNannyAVModel;
import com.taltador.ui.WelcomActivity;
import com.taltador.ui.main.MainActivity;
import com.taltador.usercenter.TWUserCenter;

@RunWith(RobolectricTestRunner.class)
public class SignupTest {

	@Test
	public void signUpFromHomeChecksInputAndSendsPushId() throws Exception {
		// Signing up the same number again must fail even with a valid code, and must start no
		// activity and log no one in.
		AppDriver.signUp("13800000005", "taken5");
		TWUserCenter.getInstance().logout();
		SignupActivity taken = Robolectric.buildActivity(SignupActivity.class).setup().get();
		AppDriver.type(taken, R.id.phone_number_edittext, "13800000005");
		taken.findViewById(R.id.getverfycode_button).performClick();
		AppDriver.idle();
		AppDriver.type(taken, R.id.password_edittext, "other12");
		AppDriver.type(taken, R.id.verfy_sms_edittext, AVOSCloud.getLastSMSCode("13800000005"));
		AppDriver.assertToast(taken.findViewById(R.id.signup_button), "此用户已注册");
		assertNull(shadowOf(taken).getNextStartedActivity());
		assertFalse(TWUserCenter.getInstance().isLogin());

		// The guide is skipped, so home opens without a baby; from there settings leads to login
		// and on to its sign-up link.
		AppDriver.start();
		AppDriver.next(WelcomActivity.class).findViewById(R.id.skip_text).performClick();
		MainActivity home = AppDriver.next(MainActivity.class);
		home.findViewById(R.id.setting_imageview).performClick();
		AppDriver.next(LoginActivity.class).findViewById(R.id.signup).performClick();
		SignupActivity signup = AppDriver.next(SignupActivity.class);
		Button getCode = signup.findViewById(R.id.getverfycode_button);
		Button signupButton = signup.findViewById(R.id.signup_button);
		// Sign-up stays disabled until a verification code has been requested.
		assertFalse(signupButton.isEnabled());

		// The saved network info is restored right after the offline check, so the later checks
		// run online.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		AppDriver.type(signup, R.id.phone_number_edittext, "13800000001");
		AppDriver.assertToast(getCode, "网络未连接");
		shadowOf(cm).setActiveNetworkInfo(network);

		// A seven-digit number is rejected before any SMS goes out, so no code exists for it.
		AppDriver.type(signup, R.id.phone_number_edittext, "1380000");
		AppDriver.assertToast(getCode, "请检查号码格式");
		assertNull(AVOSCloud.getLastSMSCode("1380000"));

		// After sending, the get-code button is disabled and its text starts with the resend
		// label, and sign-up becomes enabled.
		AppDriver.type(signup, R.id.phone_number_edittext, "13800000001");
		getCode.performClick();
		AppDriver.idle();
		assertFalse(getCode.isEnabled());
		assertTrue(getCode.getText().toString().startsWith("重新获取"));
		assertTrue(signupButton.isEnabled());

		// A four-character password is one short of the 5-character minimum.
		AppDriver.type(signup, R.id.password_edittext, "1234");
		AppDriver.assertToast(signupButton, "密码介于5-20个字符之间");
		AppDriver.type(signup, R.id.password_edittext, "secret1");
		// The "x" prefix makes the code wrong; the refusal must not start an activity.
		AppDriver.type(signup, R.id.verfy_sms_edittext, "x" + AVOSCloud.getLastSMSCode("13800000001"));
		AppDriver.assertToast(signupButton, "验证码错误");
		assertNull(shadowOf(signup).getNextStartedActivity());

		AppDriver.type(signup, R.id.verfy_sms_edittext, AVOSCloud.getLastSMSCode("13800000001"));
		signupButton.performClick();
		// The new user has no baby yet, so the home pager shows a single page.
		home = AppDriver.next(MainActivity.class);
		assertEquals("13800000001", TWUserCenter.getInstance().getCurrLoginUser().getUsername());
		assertEquals(1, ((ViewPager) home.findViewById(R.id.sliding_viewpager)).getAdapter().getCount());
		String pushId = TWUserCenter.getInstance().getPushId();
		assertTrue(pushId.length() > 0);
		assertEquals(pushId, BabyNannyAVModel.getCurrentUser(BabyNannyAVModel.class).getPushid());
	}
}
