/*
 * Builds TimeDialogTest with Robolectric and checks that its layout holds a date picker followed
 * by a time picker.
 */
package com.taltador.ui;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

@RunWith(RobolectricTestRunner.class)
public class TimeDialogTestActivityTest {

	@Test
	public void showsTheDateAndTimePickers() {
		TimeDialogTest activity = Robolectric.buildActivity(TimeDialogTest.class).setup().get();
		// The first child of the android.R.id.content frame is the root of the layout the activity
		// set, so the two pickers must be its first two children, in this order.
		ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(layout.getChildAt(0) instanceof DatePicker);
		assertTrue(layout.getChildAt(1) instanceof TimePicker);
	}
}
