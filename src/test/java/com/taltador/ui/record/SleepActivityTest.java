/*
 * Sets 1 hour and 25 minutes on a new SleepActivity, saves, and checks that the fresh baby's only
 * record has feed type 4 and a single duration in minutes.
 */
package com.taltador.ui.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.widget.SeekBar;

import com.taltador.AppDriver;
import com.taltador.R;
import com.taltador.db.ormlite.DBService;
import com.taltador.db.ormlite.model.RecordDBModel;
import com.taltador.recordmodel.RecordBabyInfoVo;

@RunWith(RobolectricTestRunner.class)
public class SleepActivityTest {

	@Test
	public void hoursAndMinutesAreStoredAsOneDurationInMinutes() throws Exception {
		AppDriver.signUp("13800000202", "secret1");
		String babyId = AppDriver.addBaby("小禾").getObjectId();
		SleepActivity screen = Robolectric.buildActivity(SleepActivity.class).setup().get();
		((SeekBar) screen.findViewById(R.id.sleep_hour_seekbar_def)).setProgress(1);
		((SeekBar) screen.findViewById(R.id.sleep_mininute_seekbar_def)).setProgress(25);
		screen.findViewById(R.id.title_right_word_layout).performClick();
		AppDriver.idle();
		assertTrue(screen.isFinishing());

		RecordDBModel record = DBService.queryFeedingRecord(babyId, new Date(0), new Date()).get(0);
		assertEquals(4, record.getFeedType());
		// 1 hour × 60 + 25 minutes = 85; a delta of 0 demands that exact value.
		assertEquals(85, RecordBabyInfoVo.jsonToRecordBabyInfoVo(record.getContent()).getDuration_(), 0);
	}
}
