/*
 * Saves one pee record, deletes it from the home list through its row's delete button, and checks
 * that it is gone from three places. It must leave the home list and today's pee tile, disappear
 * from the local feeding-record table, and stay on the server only with deleteFlag set to 1.
 */
package com.taltador.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.ListView;

import com.avos.avoscloud.AVCloud;
import com.taltador.AppDriver;
import com.taltador.R;
import com.taltador.db.ormlite.DBService;
import com.taltador.ui.record.PeeActivity;

@RunWith(RobolectricTestRunner.class)
public class MainDeleteRecordTest {

	@Test
	public void deletingASwipedRowTakesItOffHomeAndTodaysCountsAndMarksItDeletedOnTheServer() throws Exception {
		AppDriver.signUp("13800000401", "secret1");
		String babyId = AppDriver.addBaby("小芽").getObjectId();
		// Saving the pee screen with its default values stores one record for the baby just added,
		// so the home screen built next starts with a pee count of 1次.
		Robolectric.buildActivity(PeeActivity.class).setup().get().findViewById(R.id.title_right_word_layout).performClick();
		AppDriver.idle();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppDriver.idle();
		assertEquals("1次", peeTile(main));

		// The home list is the first child of main.listView. The test expects its only event row
		// to be the last item, and checks that before deleting it.
		ListView list = (ListView) main.listView.getChildAt(0);
		int last = list.getCount() - 1;
		assertEquals(MainItem.MainItemType.EVENT, ((MainItem) list.getItemAtPosition(last)).getType());
		ArrayList<View> menu = new ArrayList<View>();
		// A fresh row view is built through the adapter, and its menu view labelled 删除 is found by
		// its text. The click therefore goes to that row's own delete button. If the row has no
		// such view, menu stays empty and get(0) throws.
		list.getAdapter().getView(last, null, list).findViewsWithText(menu, "删除", View.FIND_VIEWS_WITH_TEXT);
		menu.get(0).performClick();
		AppDriver.idle();

		for (int i = 0; i < list.getCount(); i++) {
			assertTrue(((MainItem) list.getItemAtPosition(i)).getType() != MainItem.MainItemType.EVENT);
		}
		assertEquals("0次", peeTile(main));
		// The query runs from the epoch to now, so it covers every record the baby has. A size of
		// 0 means the local row was removed.
		assertEquals(0, DBService.queryFeedingRecord(babyId, new Date(0), new Date()).size());
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("beginTime", 0L);
		params.put("endTime", System.currentTimeMillis());
		params.put("babyId", babyId);
		List<HashMap<String, Object>> server = AVCloud.callFunction("queryRecordInfoByStartTime", params);
		// The server still returns the record, and its deleteFlag of 1 is the only sign of the
		// deletion there.
		assertEquals(1, server.get(0).get("deleteFlag"));
	}

	/**
	 * Finds the statistics tile titled 嘘嘘 by reading each view's holder tag, and returns its
	 * second text, a count such as 1次. Returns null if no tile has that title.
	 */
	private static String peeTile(MainActivity main) {
		for (View v : main.mStatisticViews) {
			MainStatisticsViewItemHolder tile = (MainStatisticsViewItemHolder) v.getTag();
			if (tile.mTitleWord.getText().toString().equals("嘘嘘")) {
				return tile.mSecondTextView.getText().toString();
			}
		}
		return null;
	}
}
