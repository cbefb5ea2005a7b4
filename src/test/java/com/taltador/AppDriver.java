package com.taltador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.Date;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SignUpCallback;
import com.taltador.datacenter.TWDataCenter;
import com.taltador.datacenter.VisitDataCallback;
import com.taltador.db.ormlite.model.BabyDBModel;
import com.taltador.threadpool.DataBaseExecutor;
import com.taltador.threadpool.NetworkExecutor;
import com.taltador.ui.invite.RoleActivity;
import com.taltador.ui.invite.RoleOtherActivity;
import com.taltador.usercenter.TWUserCenter;

/**
 * Runs the app as Android would under Robolectric: the launcher activity from the manifest, and
 * each activity the app starts, once the main looper and the background executors are done.
 */
public class AppDriver {

	public static Activity start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return launch(launch);
	}

	private static Activity launch(Intent intent) throws Exception {
		// The class name comes from the intent's component, so an intent without a component
		// cannot be launched here.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() takes the activity through create, start and resume; idle() then lets the work
		// it queued finish before it is returned.
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	/** The next activity the app starts, waiting up to five seconds (the splash waits 1.5 s). */
	public static <T extends Activity> T next(Class<T> expected) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// 100 rounds with a 50 ms sleep each, plus idle time, give at least five seconds.
		for (int i = 0; i < 100; i++) {
			idle();
			// Each started intent is handed out once, so successive next() calls walk the started
			// activities in order.
			Intent intent = shadowOf(app).getNextStartedActivity();
			if (intent != null) {
				return expected.cast(launch(intent));
			}
			Thread.sleep(50);
		}
		fail("no activity started, expected " + expected.getSimpleName());
		// Never reached, since fail() throws; the return is needed only for the method to compile.
		return null;
	}

	/** Hands a finished activity's result back to the one that started it for a result. */
	public static void returnResult(Activity from, Activity to) {
		// from.getIntent() is the intent that 'to' started, which lets the shadow match the result
		// to that request; 'to' must have started 'from' for a result.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		idle();
	}

	/** A user signed up through the app's user center, and so logged in (as SignupActivity does). */
	public static void signUp(String phone, String password) throws Exception {
		TWUserCenter.getInstance().signUpInBackground(phone, password, phone, new SignUpCallback() {
			@Override
			public void done(AVException e) {
				assertNull(e);
			}
		});
		idle();
	}

	/** Logs in an existing user through the app's user center (as LoginActivity does). */
	public static void logIn(String phone, String password) throws Exception {
		TWUserCenter.getInstance().loginInByPhoneBackground(phone, password, null);
		idle();
		// No callback is passed, so success is checked through the current user once idle.
		assertEquals(phone, TWUserCenter.getInstance().getCurrLoginUser().getUsername());
	}

	/** A boy born today, added through the data center as AddChildActivity does; I am his dad. */
	public static BabyDBModel addBaby(String name) {
		BabyDBModel baby = new BabyDBModel();
		baby.name = name;
		baby.birthDay = new Date();
		baby.sex = "0";
		baby.createUserId = TWUserCenter.getInstance().getCurrLoginUserId();
		baby.setRoleName("爸爸");
		baby.setRoleType("BB");
		final BabyDBModel[] added = new BabyDBModel[1];
		TWDataCenter.getInstance().addBabyNewBaby(TWDataCenter.DATA_VISIT.NETWORK, baby, null, null, new VisitDataCallback<BabyDBModel>() {
			@Override
			public void callBack(BabyDBModel t, int state) {
				// The callback puts the new baby in the data center's in-memory list before it is
				// made current below.
				TWDataCenter.getInstance().getRamBabyModels().add(t);
				added[0] = t;
			}

			@Override
			public void handleException(Exception e) {
				// A failed add fails the test here instead of leaving added[0] null.
				throw new AssertionError(e);
			}
		});
		idle();
		// added[0] is still null if callBack never ran, and this line then throws.
		TWDataCenter.getInstance().setCurrentBabyId(added[0].getObjectId());
		return added[0];
	}

	/** Picks a custom role name on the RoleActivity that the caller just started, and hands it back. */
	public static void pickOtherRole(Activity caller, String name) throws Exception {
		RoleActivity role = next(RoleActivity.class);
		role.findViewById(R.string.role_other).performClick();
		RoleOtherActivity other = next(RoleOtherActivity.class);
		type(other, R.id.edit_rolename, name);
		other.findViewById(R.id.title_right_word_layout).performClick();
		// Results go back innermost first: the custom name to the role screen, then that screen's
		// choice to the caller.
		returnResult(other, role);
		role.findViewById(R.id.title_right_word_layout).performClick();
		returnResult(role, caller);
	}

	/** Types a text into an activity's field. */
	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Taps a button and checks the toast that it shows once the app is idle. */
	public static void assertToast(View button, String text) {
		button.performClick();
		idle();
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** Runs the main looper until it and both executors stay quiet. */
	public static void idle() {
		int quiet = 0;
		// Three quiet rounds in a row are needed, because finished executor work can post to the
		// looper, which can queue more executor work; that is at least 30 ms of sleeps.
		while (quiet < 3) {
			shadowOf(Looper.getMainLooper()).idle();
			// Any busy executor resets the count to zero.
			quiet = busy(DataBaseExecutor.getInstance()) || busy(NetworkExecutor.getInstance()) ? 0 : quiet + 1;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	private static boolean busy(Executor executor) {
		// Both executors must be ThreadPoolExecutors; any other kind fails this cast.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) executor;
		// Both counts are approximate, so one quiet reading can be stale, which the three quiet
		// rounds guard against.
		return pool.getTaskCount() != pool.getCompletedTaskCount();
	}
}
