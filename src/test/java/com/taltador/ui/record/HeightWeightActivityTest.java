/*
 * Slides height, weight and head size on a new HeightWeightActivity, checks the weight label and
 * the BMI shown, saves, and reads the record back to find all three values and the BMI.
 */
package com.taltador.ui.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.widget.SeekBar;
import android.widget.TextView;

import com.taltador.AppDriver;
import com.taltador.R;
import com.taltador.db.ormlite.DBService;
import com.taltador.db.ormlite.model.RecordDBModel;
import com.taltador.recordmodel.RecordBabyInfoVo;

@RunWith(RobolectricTestRunner.class)
public class HeightWeightActivityTest {

	@Test
	public void showsTheBmiOfHeightAndWeightAsTheyAreSetAndStoresAllFour() throws Exception {
		AppDriver.signUp("13800000203", "secret1");
		String babyId = AppDriver.addBaby("小苗").getObjectId();
		HeightWeightActivity screen = Robolectric.buildActivity(HeightWeightActivity.class).setup().get();
		TextView bmi = screen.findViewById(R.id.BMI_1);
		assertEquals("13.0", bmi.getText().toString());

		slide(screen.findViewById(R.id.height_seekbar_def), 60);
		// Progress 24 on the weight bar is shown and stored as 6.0.
		slide(screen.findViewById(R.id.weight_seekbar_def), 24);
		slide(screen.findViewById(R.id.head_size_seekbar_def), 40);
		assertEquals("6.0", ((TextView) screen.findViewById(R.id.weight_seekbar_def_text)).getText().toString());
		// By the usual formula, 6 over 0.60 squared is about 16.67; the expected 16.0 keeps only
		// the whole part, and the record stores 16.
		assertEquals("16.0", bmi.getText().toString());
		screen.findViewById(R.id.title_right_word_layout).performClick();
		AppDriver.idle();
		assertTrue(screen.isFinishing());

		RecordDBModel record = DBService.queryFeedingRecord(babyId, new Date(0), new Date()).get(0);
		assertEquals(8, record.getFeedType());
		RecordBabyInfoVo content = RecordBabyInfoVo.jsonToRecordBabyInfoVo(record.getContent());
		assertEquals(60, content.getHeight(), 0);
		assertEquals(6, content.getWeight(), 0);
		assertEquals(40, content.getHeadSize(), 0);
		assertEquals(16, content.getBmi(), 0);
	}

	// a finger moved along the bar: the progress changes, then the bar is let go
	private static void slide(SeekBar bar, int progress) {
		bar.setProgress(progress);
		// setProgress alone reports no finished touch, so the listener held by the shadow is told
		// the touch stopped, as a real release would; a bar with no listener throws here.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}
}
