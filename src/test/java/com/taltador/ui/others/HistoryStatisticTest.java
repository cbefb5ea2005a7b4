/*
 * Checks the history screen: a strip of days, a pager of tiles for the selected day and a list of
 * that day's records. The first test seeds a milk feed today and a milk feed and a pee two days
 * back, then opens history from home. It selects the day two back, edits the milk feed's amount
 * and minute, then deletes the pee by a swipe and a tap, checking title, tiles and list after each
 * step. The second test checks the first tile of a history screen opened with no sign-up and never
 * resumed.
 */
package com.taltador.ui.others;

import static com.taltador.ui.main.HomeTilesTest.assertTile;
import static com.taltador.ui.main.HomeTilesTest.record;
import static com.taltador.ui.main.HomeTilesTest.tiles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Instrumentation;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brivorix.services.DateUtils;
import com.brivorix.ui.thirdpart.pagerdatepicker.model.DateItem;
import com.brivorix.ui.thirdpart.pagerdatepicker.view.DateRecyclerView;
import com.taltador.AppDriver;
import com.taltador.R;
import com.taltador.ui.main.MainActivity;
import com.taltador.ui.record.PowderedMilkActivity;

@RunWith(RobolectricTestRunner.class)
public class HistoryStatisticTest {

	@Test
	public void daysStripShowsEachDaysTilesAndRecordsThatCanBeEditedAndDeleted() throws Exception {
		AppDriver.signUp("13800001102", "pw123456");
		AppDriver.addBaby("果果");
		// The checks below read the first two arguments as kind and day offset (1 milk, 5 pee; 0
		// today, -2 two days back); the feed two days back is later shown at 09:40, keeping the
		// hour 9 given here.
		record(1, 0, 8, "{\"jiliang\":120}");
		record(1, -2, 9, "{\"jiliang\":100}");
		record(5, -2, 10, "{\"description\":\"\"}");
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppDriver.idle();
		home.findViewById(R.id.record_imageview).performClick();
		HistoryStatisticActivity history = AppDriver.next(HistoryStatisticActivity.class);

		TextView title = (TextView) history.findViewById(R.id.title_middle_text);
		DateRecyclerView strip = (DateRecyclerView) history.findViewById(R.id.date_list);
		ViewGroup pager = (ViewGroup) history.findViewById(R.id.statistic_view_pager);
		ListView list = (ListView) ((ViewGroup) history.findViewById(R.id.statistic_listview)).getChildAt(0);
		assertEquals("今天", title.getText().toString());
		// Today is the strip's last item and starts selected.
		assertEquals(strip.getCount() - 1, strip.getSelectedItemPosition());
		assertTrue(DateUtils.isSameDay(new Date(), ((DateItem) strip.getSelectedItem()).getDate()));
		assertTile(tiles(pager).get(0), "奶粉", "120.0ml", "1次", R.color.milk_powder_16, R.drawable.milk_powder_16);
		assertEquals("[宝宝吃了120.0ml]", descriptions(list).toString());

		// getChildAt counts only the children laid out, so the first visible position is
		// subtracted to reach this day's view.
		int day = strip.getSelectedItemPosition() - 2;
		strip.performItemClick(strip.getChildAt(day - strip.getFirstVisiblePosition()), day, day);
		AppDriver.idle();
		Date twoDaysAgo = new Date(System.currentTimeMillis() - 2 * 86400000L);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(twoDaysAgo), title.getText().toString());
		assertTile(tiles(pager).get(0), "嘘嘘", null, "1次", R.color.pee_16, R.drawable.pee_16);
		assertTile(tiles(pager).get(1), "奶粉", "100.0ml", "1次", R.color.milk_powder_16, R.drawable.milk_powder_16);
		assertEquals("[宝宝嘘嘘了一次, 宝宝吃了100.0ml]", descriptions(list).toString());

		// List child 0 has no eventitem_description, so descriptions skips it; child 1 is the pee
		// and child 2 the milk feed opened here.
		list.performItemClick(list.getChildAt(2), 2, 2);
		PowderedMilkActivity edit = AppDriver.next(PowderedMilkActivity.class);
		assertEquals("100", ((TextView) edit.findViewById(R.id.powerMilk_seekbar_def_text)).getText().toString());
		((SeekBar) edit.findViewById(R.id.powerMilk_jiliang_seekbar_def)).setProgress(150);
		// The begin-date dialog's right button is pressed twice, with the minute set to 40 in
		// between; the text checked next expects the day and the hour 9 to be kept.
		edit.findViewById(R.id.powdered_milk_set_begindate_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.right_textview).performClick();
		((TimePicker) ShadowDialog.getLatestDialog().findViewById(R.id.time_timepicker)).setMinute(40);
		ShadowDialog.getLatestDialog().findViewById(R.id.right_textview).performClick();
		assertEquals(new SimpleDateFormat("yyyy/MM/dd 09:40").format(twoDaysAgo),
				((TextView) edit.findViewById(R.id.powdered_milk_begindate_textview)).getText().toString());
		edit.findViewById(R.id.title_right_word_layout).performClick();
		AppDriver.idle();
		assertTrue(edit.isFinishing());
		// Finishing the editor does not resume history in this test, so onResume is called
		// directly; the strip is expected to stay on the chosen day.
		new Instrumentation().callActivityOnResume(history);
		AppDriver.idle();
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(twoDaysAgo), title.getText().toString());
		assertTile(tiles(pager).get(1), "奶粉", "150.0ml", "1次", R.color.milk_powder_16, R.drawable.milk_powder_16);
		assertEquals("[宝宝嘘嘘了一次, 宝宝吃了150.0ml]", descriptions(list).toString());

		// Child 1 is the pee row. The first gesture swipes it left and the second taps the right
		// end, where the delete control is expected: with a 480 px list, right is 470, so the
		// swipe runs 470, 235, 10 and the tap falls at 470.
		View row = list.getChildAt(1);
		float y = row.getTop() + row.getHeight() / 2f, right = list.getWidth() - 10;
		gesture(list, y, right, right / 2, 10);
		gesture(list, y, right, right);
		// With the pee gone, milk becomes the first tile.
		assertTile(tiles(pager).get(0), "奶粉", "150.0ml", "1次", R.color.milk_powder_16, R.drawable.milk_powder_16);
		assertEquals("[宝宝吃了150.0ml]", descriptions(list).toString());
	}

	@Test
	public void tilesShownBeforeTheCountsArriveAreNamedAfterTheirIcons() throws Exception {
		// Stops before resume() and signs no one in, the case of tiles drawn before any counts
		// arrive.
		HistoryStatisticActivity history = Robolectric.buildActivity(HistoryStatisticActivity.class).create().start().visible().get();
		List<View> tiles = tiles((ViewGroup) history.findViewById(R.id.statistic_view_pager));
		assertTile(tiles.get(0), "奶粉", "0", "0次", R.color.milk_powder_16, R.drawable.milk_powder_16);
	}

	/** The record texts the list shows, top to bottom. */
	private static List<String> descriptions(ListView list) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = (TextView) list.getChildAt(i).findViewById(R.id.eventitem_description);
			if (text != null) {
				texts.add(text.getText().toString());
			}
		}
		return texts;
	}

	/** A finger put down at the first x, moved through the others along height y and lifted. */
	private static void gesture(ListView list, float y, float... xs) {
		long now = SystemClock.uptimeMillis();
		for (int i = 0; i < xs.length; i++) {
			// The first x gives DOWN, the last UP and any between MOVE, so a single x sends only
			// DOWN. Events share down time now and are 20 ms apart: three xs fire at now, now + 20
			// and now + 40.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			list.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, action, xs[i], y, 0));
		}
		AppDriver.idle();
	}
}
