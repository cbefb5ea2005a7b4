/*
 * Opens the about screen and checks that mVersionName is the version_name view and shows 1.0, and
 * that the title reads 关于. Pressing back must finish the screen with RESULT_CANCELED.
 */
package com.taltador.ui.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.taltador.R;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void showsLabelAndVersionAndBackCancels() {
		AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();

		assertSame(activity.findViewById(R.id.version_name), activity.mVersionName);
		assertEquals("1.0", activity.mVersionName.getText().toString());
		assertEquals("关于", ((TextView) activity.findViewById(R.id.title_middle_text)).getText().toString());

		// RESULT_OK is set first, so the final check proves that back replaces it with
		// RESULT_CANCELED rather than leaving the earlier result.
		activity.setResult(Activity.RESULT_OK);
		activity.findViewById(R.id.title_back_layout).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}
}
