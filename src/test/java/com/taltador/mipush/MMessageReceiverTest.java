/*
 * Follows pushes through the running app in one scenario. An aunt and a dad sign up, the dad adds
 * a baby and the application is created again, and then a home screen is built. The aunt's request
 * to join by invite code reaches home's message line and is approved with a tap. Her feeding
 * record then shows on home, and it raises a notification only while BreastFeedingActivity is
 * alive. Who is logged in is switched through AppDriver, so the order of the sign-ups and logins
 * decides who sends and who sees each push.
 */
package com.taltador.mipush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.taltador.AppDriver;
import com.taltador.R;
import com.taltador.datacenter.TWDataCenter;
import com.taltador.datacenter.VisitDataCallback;
import com.taltador.db.ormlite.model.BabyDBModel;
import com.taltador.db.ormlite.model.RecordDBModel;
import com.taltador.ui.main.MainActivity;
import com.taltador.ui.record.BreastFeedingActivity;
import com.taltador.usercenter.TWUserCenter;

@RunWith(RobolectricTestRunner.class)
public class MMessageReceiverTest {
	private static final String DAD = "13900001301";
	private static final String AUNT = "13900001302";

	@Test
	public void afterStartPushesReachHomeAndTheOpenRecordScreen() throws Exception {
		// Lets the application's start-up work finish before any user is created.
		AppDriver.idle();
		AppDriver.signUp(AUNT, "aunt1302");
		// The aunt's id is read while she is still the logged-in user; the dad's sign-up on the
		// next line logs him in instead.
		String auntId = TWUserCenter.getInstance().getCurrLoginUserId();
		AppDriver.signUp(DAD, "dad1301");
		BabyDBModel baby = AppDriver.addBaby("推推");
		// the app's next start registers for pushes and stores the id for the logged-in dad
		RuntimeEnvironment.getApplication().onCreate();
		AppDriver.idle();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppDriver.idle();

		// the aunt asks to join from her phone; the request comes to home by push and is approved
		AppDriver.logIn(AUNT, "aunt1302");
		// Sent while the aunt is logged in, using the invite code of the dad's baby.
		TWDataCenter.getInstance().requestAddBabyByInviteCode(4, null, baby.getInviteCode(), new Callback<>());
		AppDriver.idle();
		// The dad logs back in before home is checked for the request.
		AppDriver.logIn(DAD, "dad1301");
		// Home's message line starts with the aunt's phone number and the baby's name.
		assertEquals(AUNT + "申请成为推推的未设置", message(home));
		home.findViewById(R.id.message_view).performClick();
		AppDriver.idle();
		// Tapping the message approves the request, and the toast reports it.
		assertEquals("已同意", ShadowToast.getTextOfLatestToast());

		// her breast feed raises the open record screen's notification and shows on home
		ActivityController<BreastFeedingActivity> screen = Robolectric.buildActivity(BreastFeedingActivity.class).setup();
		NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager notices = shadowOf(manager);
		// The record is added under the aunt's id directly, with the dad still logged in.
		feed(baby, auntId);
		// The notification is looked up by the id it is posted under and checked by its small
		// icon.
		assertEquals(R.drawable.breast_milk_70, notices.getNotification(35).getSmallIcon().getResId());
		// The same sentence that CountAndGenerateTest expects from the type-3 generator for
		// leftTime 10 and rightTime 5.
		assertEquals("宝宝左侧吃了10.0分钟，宝宝右侧吃了5.0分钟", message(home));

		// with the screen closed, a push raises no notification
		screen.pause().stop().destroy();
		// Clears the earlier notification, so the count below sees only what the next push raises.
		manager.cancelAll();
		feed(baby, auntId);
		assertEquals(0, notices.size());
	}

	private static String message(MainActivity home) {
		return ((TextView) home.findViewById(R.id.message)).getText().toString();
	}

	/**
	 * Builds a type-3 record with left and right minutes as JSON content, dated now, for the given
	 * baby. It is added as userId, and idle lets the resulting background and push work run.
	 */
	private static void feed(BabyDBModel baby, String userId) {
		RecordDBModel record = new RecordDBModel();
		record.setFeedType(3);
		record.setTitle("[母乳]妈妈给宝宝最好爱");
		record.setContent("{\"leftTime\":10,\"rightTime\":5}");
		record.setStartTime(new Date());
		record.setBabyId(baby.getObjectId());
		TWDataCenter.getInstance().addFeedingRecord(4, record, userId, new Callback<>());
		AppDriver.idle();
	}

	/**
	 * Ignores results, because callers wait through AppDriver.idle and then check the screen; any
	 * failure turns into a test failure.
	 */
	private static class Callback<T> implements VisitDataCallback<T> {
		@Override
		public void callBack(T t, int state) {
		}

		@Override
		public void handleException(Exception e) {
			throw new AssertionError(e);
		}
	}
}
