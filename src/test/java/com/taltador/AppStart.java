package com.taltador;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltador.ui.WelcomActivity;

/**
 * The README's start command: starts the app as Android would (the application from the manifest,
 * the launcher activity, the splash's 1.5 s) and prints the screen reached and its visible texts;
 * on a first start that is the guide, whose skip then leads home.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		AppDriver.start();
		// Any activity type is accepted, since the screen after the splash depends on the stored
		// start mark.
		Activity reached = print(AppDriver.next(Activity.class));
		// Only the guide gets a second step: skipping it leads on, and that screen is printed as
		// well.
		if (reached instanceof WelcomActivity) {
			reached.findViewById(R.id.skip_text).performClick();
			print(AppDriver.next(Activity.class));
		}
	}

	private static Activity print(Activity reached) {
		StringBuilder texts = new StringBuilder();
		collectTexts(reached.getWindow().getDecorView(), texts);
		System.out.println("Screen reached: " + reached.getClass().getName() + "\nVisible texts:" + texts);
		return reached;
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// isShown() is false when the view or any ancestor is hidden, so skipping the whole
		// subtree loses no visible text.
		if (!view.isShown()) {
			return;
		}
		// Empty texts are left out; buttons and edit fields are TextViews too and are collected.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
