/*
 * Tests the login screen: each input check it runs before logging in, and then a successful login
 * that lands on the home screen with the user's baby. Each rejected attempt goes through
 * assertLogin, which types the two fields and expects a toast from the login button. The success
 * path also checks that a push id exists and has been saved on the current cloud user.
 */
package com.taltador.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import android.widget.EditText;
import android.widget.TextView;

import com.taltador.AppDriver;
import com.taltador.R;
import com.taltador.avos.model.BabyNannyAVModel;
import com.taltador.ui.main.MainActivity;
import com.taltador.usercenter.TWUserCenter;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void logInShowsTheUsersBabiesAndChecksInput() throws Exception {
		AppDriver.signUp("13800000002", "secret2");
		AppDriver.addBaby("豆豆");
		TWUserCenter.getInstance().logout();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

		// The real network info is kept so it can be restored; clearing it makes the app see no
		// connection, and it is restored before the other cases, which would otherwise all fail as
		// offline.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		assertLogin(login, "13800000002", "secret2", "网络未连接");
		shadowOf(cm).setActiveNetworkInfo(network);
		// A ten-digit number fails the format check; an empty password fails the 5 to 20 character
		// rule.
		assertLogin(login, "1380000000", "secret2", "请检查号码格式");
		assertLogin(login, "13800000002", "", "密码介于5-20个字符之间");
		// The last two cases reach the account store: a number that was never signed up, then a
		// known number with the wrong password.
		assertLogin(login, "13800000009", "secret2", "用户未注册");
		assertLogin(login, "13800000002", "secret3", "用户名或密码错误");
		// None of the rejected attempts may start an activity or leave a user logged in.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(TWUserCenter.getInstance().isLogin());

		type(login, "13800000002", "secret2");
		login.findViewById(R.id.login_button).performClick();
		MainActivity home = AppDriver.next(MainActivity.class);
		ViewPager pager = home.findViewById(R.id.sliding_viewpager);
		// With one baby the pager has two pages, while the fresh account in SignupTest has one.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("豆豆", ((TextView) pager.getChildAt(0).findViewById(R.id.title_baby_name)).getText().toString());
		// The push id must be set after login and match the one stored on the logged-in cloud
		// user.
		assertNotNull(TWUserCenter.getInstance().getPushId());
		assertEquals(TWUserCenter.getInstance().getPushId(), BabyNannyAVModel.getCurrentUser(BabyNannyAVModel.class).getPushid());
	}

	/**
	 * Fills the phone and password fields; it does not click the button.
	 */
	private static void type(LoginActivity login, String phone, String password) {
		((EditText) login.findViewById(R.id.phone_number_edittext)).setText(phone);
		((EditText) login.findViewById(R.id.password_edittext)).setText(password);
	}

	/**
	 * Types the credentials, then expects the login button's click to show exactly this toast.
	 */
	private static void assertLogin(LoginActivity login, String phone, String password, String toast) {
		type(login, phone, password);
		AppDriver.assertToast(login.findViewById(R.id.login_button), toast);
	}
}
