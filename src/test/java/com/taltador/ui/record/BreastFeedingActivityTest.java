/*
 * Saves a breast feed of 12 minutes left and 8 right after one press of toggleButton_AutoPlay,
 * then reads the stored record back from the local database. The screen is then opened again to
 * check that it starts from what was saved.
 */
package com.taltador.ui.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.taltador.AppDriver;
import com.taltador.R;
import com.taltador.db.ormlite.DBService;
import com.taltador.db.ormlite.model.RecordDBModel;
import com.taltador.recordmodel.RecordBabyInfoVo;

@RunWith(RobolectricTestRunner.class)
public class BreastFeedingActivityTest {

	@Test
	public void savesBothSidesMinutesAndStartingSideAndTheNextFeedStartsFromThatDraft() throws Exception {
		AppDriver.signUp("13800000201", "secret1");
		String babyId = AppDriver.addBaby("小麦").getObjectId();
		BreastFeedingActivity screen = Robolectric.buildActivity(BreastFeedingActivity.class).setup().get();
		((SeekBar) screen.findViewById(R.id.left_seekbar_def)).setProgress(12);
		((SeekBar) screen.findViewById(R.id.right_seekbar_def)).setProgress(8);
		// One press here leads to a record with isFromRight false and to a next screen that names
		// the left side.
		screen.findViewById(R.id.toggleButton_AutoPlay).performClick();
		screen.findViewById(R.id.title_right_word_layout).performClick();
		AppDriver.idle();
		assertTrue(screen.isFinishing());

		// The baby is new and one feed was saved, so the only record between the epoch and now is
		// at index 0.
		RecordDBModel record = DBService.queryFeedingRecord(babyId, new Date(0), new Date()).get(0);
		assertEquals(3, record.getFeedType());
		RecordBabyInfoVo content = RecordBabyInfoVo.jsonToRecordBabyInfoVo(record.getContent());
		// A delta of 0 demands the exact stored minutes.
		assertEquals(12, content.getLeftTime(), 0);
		assertEquals(8, content.getRightTime(), 0);
		assertFalse(content.isFromRight());

		BreastFeedingActivity next = Robolectric.buildActivity(BreastFeedingActivity.class).setup().get();
		assertEquals(12, ((SeekBar) next.findViewById(R.id.left_seekbar_def)).getProgress());
		assertEquals("8", ((TextView) next.findViewById(R.id.right_seekbar_def_text)).getText().toString());
		assertFalse(((ToggleButton) next.findViewById(R.id.togglebutton)).isChecked());
		// The label reads "your last position: left", which matches isFromRight false.
		assertEquals("您上次的位置:左侧", ((TextView) next.findViewById(R.id.view_weizhi)).getText().toString());
	}
}
