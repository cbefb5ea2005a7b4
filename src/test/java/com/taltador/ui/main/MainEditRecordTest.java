/*
 * Checks the edit round trip for a powdered-milk record. One record is saved with an amount of 90
 * and a note. Tapping its home row must reopen the same screen with those values filled in. Saving
 * an amount of 120 must then update the single local row, the server copy and the row's
 * description, without creating a second record.
 */
package com.taltador.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.avos.avoscloud.AVCloud;
import com.taltador.AppDriver;
import com.taltador.R;
import com.taltador.db.ormlite.DBService;
import com.taltador.db.ormlite.model.RecordDBModel;
import com.taltador.recordmodel.RecordBabyInfoVo;
import com.taltador.ui.record.PowderedMilkActivity;

@RunWith(RobolectricTestRunner.class)
public class MainEditRecordTest {

	@Test
	public void tappingMyRowOpensItsScreenWithItsValuesAndSavingChangesItHereAndOnTheServer() throws Exception {
		AppDriver.signUp("13800000301", "secret1");
		String babyId = AppDriver.addBaby("小豆").getObjectId();
		// The seek bar's progress is the amount. The value 90 set here is read back later from the
		// label R.id.powerMilk_seekbar_def_text on the edit screen.
		PowderedMilkActivity first = Robolectric.buildActivity(PowderedMilkActivity.class).setup().get();
		((SeekBar) first.findViewById(R.id.powerMilk_jiliang_seekbar_def)).setProgress(90);
		((TextView) first.findViewById(R.id.powdered_milk_beizhu)).setText("夜奶");
		first.findViewById(R.id.title_right_word_layout).performClick();
		AppDriver.idle();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppDriver.idle();

		ListView list = (ListView) main.listView.getChildAt(0);
		int last = list.getCount() - 1;
		// performItemClick with a freshly built row view fires the list's item-click listener for
		// position last. The test expects that click to open the record's own screen for editing.
		list.performItemClick(list.getAdapter().getView(last, null, list), last, last);
		PowderedMilkActivity edit = AppDriver.next(PowderedMilkActivity.class);
		assertEquals("90", text(edit.getWindow().getDecorView(), R.id.powerMilk_seekbar_def_text));
		assertEquals("夜奶", text(edit.getWindow().getDecorView(), R.id.powdered_milk_beizhu));
		((SeekBar) edit.findViewById(R.id.powerMilk_jiliang_seekbar_def)).setProgress(120);
		edit.findViewById(R.id.title_right_word_layout).performClick();
		AppDriver.idle();
		// isFinishing shows that saving the edit closed the screen.
		assertTrue(edit.isFinishing());

		List<RecordDBModel> local = DBService.queryFeedingRecord(babyId, new Date(0), new Date());
		// There must be exactly one local record. An edit that inserted a new row instead of
		// changing the old one would make this 2.
		assertEquals(1, local.size());
		RecordBabyInfoVo content = RecordBabyInfoVo.jsonToRecordBabyInfoVo(local.get(0).getContent());
		// getJiliang is compared with a delta of 0, so the stored amount must be exactly 120.
		assertEquals(120, content.getJiliang(), 0);
		assertEquals("夜奶", content.getDescription());
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("beginTime", 0L);
		params.put("endTime", System.currentTimeMillis());
		params.put("babyId", babyId);
		List<HashMap<String, Object>> server = AVCloud.callFunction("queryRecordInfoByStartTime", params);
		assertEquals(1, server.size());
		// The same objectId and identical JSON content on both sides show that the server row
		// holds the edited content under the original id.
		assertEquals(local.get(0).getObjectId(), server.get(0).get("objectId"));
		assertEquals(local.get(0).getContent(), server.get(0).get("content"));

		// A view rebuilt for the same position must show the new amount. It is printed as 120.0ml,
		// matching the decimal form of the stored amount.
		assertEquals("宝宝吃了120.0ml", text(list.getAdapter().getView(last, null, list), R.id.eventitem_description));
	}

	/**
	 * Returns the text of the view with the given id under view. The cast fails if that id belongs
	 * to something other than a TextView.
	 */
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
