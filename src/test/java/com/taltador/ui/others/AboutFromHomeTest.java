/*
 * Walks from a fresh start to the about screen. It skips the welcome screen, taps the settings
 * view on home, then taps the about entry in settings, using AppDriver.next each time to get the
 * named screen.
 */
package com.taltador.ui.others;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.taltador.AppDriver;
import com.taltador.R;
import com.taltador.ui.WelcomActivity;
import com.taltador.ui.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AboutFromHomeTest {

	@Test
	public void gearThenAboutOpensAbout() throws Exception {
		AppDriver.signUp("13900001402", "pw1402");
		AppDriver.start();
		AppDriver.next(WelcomActivity.class).findViewById(R.id.skip_text).performClick();
		AppDriver.next(MainActivity.class).findViewById(R.id.setting_imageview).performClick();
		AppDriver.next(SettingActivity.class).findViewById(R.id.setting_about).performClick();
		AppDriver.next(AboutActivity.class);
	}
}
