/*
 * Starts the app twice through AppDriver. The first start goes from the OpenPageActivity splash to
 * the WelcomActivity guide, and skipping the guide leads to MainActivity with nobody logged in.
 * The second start, in the same test, leads from the splash straight to MainActivity.
 */
package com.taltador;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

import com.taltador.ui.OpenPageActivity;
import com.taltador.ui.WelcomActivity;
import com.taltador.ui.main.MainActivity;
import com.taltador.usercenter.TWUserCenter;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartShowsGuideThenHomeAndLaterStartsGoHome() throws Exception {
		Activity splash = AppDriver.start();
		assertTrue(splash instanceof OpenPageActivity);
		WelcomActivity guide = AppDriver.next(WelcomActivity.class);
		// Each screen finishes once it starts the next one, as this check and the one after the
		// skip show.
		assertTrue(splash.isFinishing());

		guide.findViewById(R.id.skip_text).performClick();
		AppDriver.next(MainActivity.class);
		assertTrue(guide.isFinishing());
		assertFalse(TWUserCenter.getInstance().isLogin());

		AppDriver.start();
		AppDriver.next(MainActivity.class);
	}
}
