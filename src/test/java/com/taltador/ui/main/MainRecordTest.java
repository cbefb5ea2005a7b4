/*
 * Taps each of nine record squares, saves the screen each one opens, and checks after every save
 * that the matching statistics tile on home reads 1次. Squares missing from the home grid are
 * tapped on the grid of the more-records screen, reached through 更多. After the loop, the local
 * table and the server must hold the same nine records, compared by objectId and feed type. The
 * home list must have nine event rows, and the row with feed type 5 is checked field by field.
 */
package com.taltador.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.avos.avoscloud.AVCloud;
import com.taltador.AppDriver;
import com.taltador.R;
import com.taltador.db.ormlite.DBService;
import com.taltador.db.ormlite.model.RecordDBModel;
import com.taltador.ui.MoreRecordActivity;
import com.taltador.ui.record.PeeActivity;

@RunWith(RobolectricTestRunner.class)
public class MainRecordTest {

	@Test
	public void eachSquareOpensItsScreenWhoseSaveStoresTheRecordAndShowsItHome() throws Exception {
		AppDriver.signUp("13800000101", "secret1");
		String babyId = AppDriver.addBaby("小米").getObjectId();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppDriver.idle();

		// a tile is named after its records' feed type
		String[] names = { "奶粉", "瓶装母乳", "母乳", "睡觉", "嘘嘘", "粑粑", "吃饭", "成长", "喝水" };
		for (int i = 0; i < names.length; i++) {
			ViewGroup grid = main.getMainDraggableGridView();
			// A name missing from the home grid is tapped on the more-records screen's grid
			// instead. grid is reassigned only for this iteration and is read from home again on
			// the next one.
			if (square(grid, names[i]) == null) {
				tap(grid, "更多");
				grid = AppDriver.next(MoreRecordActivity.class).findViewById(R.id.more_muti_square_drawggablegridview);
			}
			tap(grid, names[i]);
			// Each square opens a different screen class, so the opened screen is taken as a plain
			// Activity.
			Activity screen = AppDriver.next(Activity.class);
			if (screen instanceof PeeActivity) {
				// Only the pee screen gets its start time set, to 00:00 today, so the list row
				// checked below has a known time.
				setTime(screen.findViewById(R.id.pee_set_begindate_layout), 0, 0);
			}
			screen.findViewById(R.id.title_right_word_layout).performClick();
			AppDriver.idle();
			assertTrue(screen.isFinishing());
			// The square's name is the assertion message, so a failure names the square. tile
			// returns null if no tile has that title, which also fails the check.
			assertEquals(names[i], "1次", tile(main, names[i]));
		}

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("beginTime", 0L);
		params.put("endTime", System.currentTimeMillis());
		params.put("babyId", babyId);
		Set<String> onServer = new HashSet<String>();
		for (HashMap<String, Object> row : AVCloud.<List<HashMap<String, Object>>> callFunction("queryRecordInfoByStartTime", params)) {
			// Joining objectId and feed type into one string makes set equality compare both
			// fields for every record.
			onServer.add(row.get("objectId") + " " + row.get("feedType"));
		}
		Set<String> local = new HashSet<String>();
		for (RecordDBModel r : DBService.queryFeedingRecord(babyId, new Date(0), new Date())) {
			local.add(r.getObjectId() + " " + r.getFeedType());
		}
		// Nine distinct local entries mean each square saved its own record. A repeated entry
		// would collapse in the set and show up here as a smaller size.
		assertEquals(9, local.size());
		assertEquals(local, onServer);

		ListView list = (ListView) main.listView.getChildAt(0);
		int events = 0;
		for (int i = 0; i < list.getCount(); i++) {
			MainItem item = (MainItem) list.getItemAtPosition(i);
			if (item.getType() != MainItem.MainItemType.EVENT) {
				continue;
			}
			events++;
			// The row whose record has feed type 5 must show the pee title, the 00:00 time set
			// earlier, the user label 爸爸, the pee description and the pee icon.
			if (((RecordDBModel) item.getTag()).getFeedType() == 5) {
				View row = list.getAdapter().getView(i, null, list);
				assertEquals("[嘘嘘]去唱首歌吧", text(row, R.id.eventitem_name));
				assertEquals("今天 00:00", text(row, R.id.eventitem_time));
				assertEquals("爸爸", text(row, R.id.eventitem_user));
				assertEquals("宝宝嘘嘘了一次", text(row, R.id.eventitem_description));
				ImageView icon = row.findViewById(R.id.eventitem_photo);
				// getCreatedFromResId checks which drawable resource the icon was loaded from, not
				// its pixels.
				assertEquals(R.drawable.pee_70, shadowOf(icon.getDrawable()).getCreatedFromResId());
			}
		}
		// There must be nine event rows, one for each saved record. Rows of other types are
		// skipped above.
		assertEquals(9, events);
	}

	/**
	 * Opens the time layout's dialog and sets today's date on its date picker, then clicks
	 * right_textview. It then sets the hour and minute on the time picker and clicks
	 * right_textview again. The dialog is the latest one Robolectric has shown.
	 */
	private static void setTime(View timeLayout, int hour, int minute) {
		timeLayout.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		Calendar today = Calendar.getInstance();
		((DatePicker) dialog.findViewById(R.id.time_datepicker)).updateDate(today.get(Calendar.YEAR),
				today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		dialog.findViewById(R.id.right_textview).performClick();
		TimePicker picker = dialog.findViewById(R.id.time_timepicker);
		picker.setHour(hour);
		picker.setMinute(minute);
		dialog.findViewById(R.id.right_textview).performClick();
	}

	/**
	 * Returns the second text of the statistics tile whose title equals name, or null if no tile
	 * matches.
	 */
	private static String tile(MainActivity main, String name) {
		for (View v : main.mStatisticViews) {
			MainStatisticsViewItemHolder item = (MainStatisticsViewItemHolder) v.getTag();
			if (item.mTitleWord.getText().toString().equals(name)) {
				return item.mSecondTextView.getText().toString();
			}
		}
		return null;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the first direct child of grid whose item_name text equals name, or null if none
	 * does.
	 */
	private static View square(ViewGroup grid, String name) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (text(grid.getChildAt(i), R.id.item_name).equals(name)) {
				return grid.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Sends a down and an up event, with one timestamp, at the centre of the named square, so the
	 * grid's own touch handling performs the click. An unknown name makes square return null, and
	 * the next line then throws.
	 */
	private static void tap(ViewGroup grid, String name) {
		View square = square(grid, name);
		float x = square.getLeft() + square.getWidth() / 2f;
		float y = square.getTop() + square.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}
}
