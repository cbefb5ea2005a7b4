package com.taltador;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.taltador.threadpool.DataBaseExecutor;
import com.taltador.threadpool.NetworkExecutor;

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
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	/** The next activity the app starts, waiting up to five seconds (the splash waits 1.5 s). */
	public static <T extends Activity> T next(Class<T> expected) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		for (int i = 0; i < 100; i++) {
			idle();
			Intent intent = shadowOf(app).getNextStartedActivity();
			if (intent != null) {
				return expected.cast(launch(intent));
			}
			Thread.sleep(50);
		}
		fail("no activity started, expected " + expected.getSimpleName());
		return null;
	}

	/** Hands a finished activity's result back to the one that started it for a result. */
	public static void returnResult(Activity from, Activity to) {
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		idle();
	}

	/** Runs the main looper until it and both executors stay quiet. */
	public static void idle() {
		int quiet = 0;
		while (quiet < 3) {
			shadowOf(Looper.getMainLooper()).idle();
			quiet = busy(DataBaseExecutor.getInstance()) || busy(NetworkExecutor.getInstance()) ? 0 : quiet + 1;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	private static boolean busy(Executor executor) {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) executor;
		return pool.getTaskCount() != pool.getCompletedTaskCount();
	}
}
