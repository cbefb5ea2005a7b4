/*
 * Checks the home pager's tiles, which sum up today's records per kind with the newest kind first.
 * The test stores records through record(), the same way the record screens save them, then builds
 * the home screen. It reads the tiles back in on-screen order with tiles() and checks name, sum,
 * count, colour and icon with assertTile(). The two helpers are public and static so other tests
 * can use them.
 */
package com.taltador.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltador.AppDriver;
import com.taltador.R;
import com.taltador.datacenter.TWDataCenter;
import com.taltador.datacenter.VisitDataCallback;
import com.taltador.db.ormlite.model.RecordDBModel;
import com.taltador.usercenter.TWUserCenter;

@RunWith(RobolectricTestRunner.class)
public class HomeTilesTest {

	@Test
	public void todaysTilesShowEachKindNewestFirst() throws Exception {
		AppDriver.signUp("13800001101", "pw123456");
		AppDriver.addBaby("豆豆");
		// Type 1 gets two records today (120 and 90) and one yesterday (100); type 4 gets one at
		// hour 7 and type 6 one at hour 10.
		record(1, 0, 8, "{\"jiliang\":120}");
		record(1, 0, 9, "{\"jiliang\":90}");
		record(1, -1, 11, "{\"jiliang\":100}");
		record(4, 0, 7, "{\"duration_\":45}");
		record(6, 0, 10, "{\"description\":\"\"}");
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppDriver.idle();

		// Newest first gives type 6 (hour 10), then type 1 (hour 9), then type 4 (hour 7);
		// yesterday's 100 is left out, so the milk sum is 120 + 90 = "210.0ml" over "2次".
		List<View> tiles = tiles((ViewGroup) home.findViewById(R.id.statistic_view_pager));
		// The type 6 tile shows no sum, so its first word is hidden and expected as null.
		assertTile(tiles.get(0), "粑粑", null, "1次", R.color.poo_16, R.drawable.poo_16);
		assertTile(tiles.get(1), "奶粉", "210.0ml", "2次", R.color.milk_powder_16, R.drawable.milk_powder_16);
		assertTile(tiles.get(2), "睡觉", "45.0分", "1次", R.color.sleep_16, R.drawable.sleep_16);
		// A kind with no record today still gets a tile, counting zero.
		assertEquals("0次", ((TextView) tiles.get(3).findViewById(R.id.second_word)).getText().toString());
	}

	/** The tiles the pager shows, left to right. */
	public static List<View> tiles(ViewGroup pager) {
		List<View> tiles = new ArrayList<View>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			tiles.add(pager.getChildAt(i));
		}
		Collections.sort(tiles, new Comparator<View>() {
			public int compare(View a, View b) {
				return a.getLeft() - b.getLeft();
			}
		});
		return tiles;
	}

	/**
	 * A null sum means the first-word view must not be visible; the colour is read from the tile's
	 * GradientDrawable background, and the icon by the resource id it was created from.
	 */
	public static void assertTile(View tile, String name, String sum, String count, int color, int icon) {
		assertEquals(name, ((TextView) tile.findViewById(R.id.title_word)).getText().toString());
		TextView first = (TextView) tile.findViewById(R.id.frist_word);
		assertEquals(sum, first.getVisibility() == View.VISIBLE ? first.getText().toString() : null);
		assertEquals(count, ((TextView) tile.findViewById(R.id.second_word)).getText().toString());
		assertEquals(tile.getContext().getColor(color), ((GradientDrawable) tile.getBackground()).getColor().getDefaultColor());
		assertEquals(icon, shadowOf(((ImageView) tile.findViewById(R.id.title_icon)).getDrawable()).getCreatedFromResId());
	}

	/** A record of the current baby, stored and sent as the record screens do. */
	public static void record(int feedType, int dayOffset, int hour, String content) {
		Date start = new Date();
		start.setDate(start.getDate() + dayOffset);
		start.setHours(hour);
		RecordDBModel r = new RecordDBModel();
		r.setFeedType(feedType);
		r.setStartTime(start);
		r.setContent(content);
		r.setBabyId(TWDataCenter.getInstance().getCurrentBabyId());
		r.setCreateRoleName("爸爸");
		// The stored result is ignored; idle() waits for the save so later reads see the record.
		TWDataCenter.getInstance().addFeedingRecord(6, r, TWUserCenter.getInstance().getCurrLoginUserId(), new VisitDataCallback<RecordDBModel>() {
			public void callBack(RecordDBModel t, int state) {
			}

			public void handleException(Exception e) {
				throw new AssertionError(e);
			}
		});
		AppDriver.idle();
	}
}
