/*
 * Drives the home grid of record squares with synthetic touches: taps open record screens, and a
 * long press followed by a drag moves a square. Removing a square sends it from the home group to
 * the group on the more screen, and removing one there sends it back to home. Both orders are
 * checked again after a restart, and the more group also through MainSquareActivityGenerator. Each
 * touch() is followed by idle(), so every check sees the grid after its update.
 */
package com.taltador.ui.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltador.AppDriver;
import com.taltador.R;
import com.taltador.ui.MoreRecordActivity;
import com.taltador.ui.WelcomActivity;
import com.taltador.ui.base.MainSquareActivityGenerator;
import com.taltador.ui.record.BreastFeedingActivity;
import com.taltador.ui.record.SleepActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeSquaresTest {

	@Test
	public void squaresOpenRecordsMoveBetweenGroupsReorderAndStaySo() throws Exception {
		AppDriver.signUp("13900001401", "pw1401");
		AppDriver.start();
		AppDriver.next(WelcomActivity.class).findViewById(R.id.skip_text).performClick();
		MainActivity home = AppDriver.next(MainActivity.class);
		ViewGroup grid = home.getMainDraggableGridView();
		// The grid starts with eight squares, and the "更多" square always comes last.
		assertEquals("母乳 奶粉 瓶装母乳 睡觉 嘘嘘 粑粑 吃饭 更多", labels(grid));

		// Without a baby, a tap gives only a toast; once a baby is added, the same tap opens the
		// breast-feeding screen.
		touch(grid, 0, 0, false);
		assertEquals("请先添加宝宝再进行操作！", ShadowToast.getTextOfLatestToast());
		AppDriver.addBaby("方块");
		touch(grid, 0, 0, false);
		AppDriver.next(BreastFeedingActivity.class);

		// Dropping square 0 on position 2 shifts the two squares after it left: "A B C" becomes "B
		// C A".
		touch(grid, 0, 2, true);
		assertEquals("奶粉 瓶装母乳 母乳 睡觉 嘘嘘 粑粑 吃饭 更多", labels(grid));
		// A long press that ends where it began shows the cover and corner button on that square;
		// the corner button removes it, leaving seven squares.
		touch(grid, 3, 3, true);
		assertEquals(View.VISIBLE, grid.getChildAt(3).findViewById(R.id.item_cover).getVisibility());
		grid.getChildAt(3).findViewById(R.id.item_right_corner).performClick();
		assertEquals("奶粉 瓶装母乳 母乳 嘘嘘 粑粑 吃饭 更多", labels(grid));

		// After the removal, "更多" sits at index 6.
		touch(grid, 6, 6, false);
		MoreRecordActivity more = AppDriver.next(MoreRecordActivity.class);
		ViewGroup moreGrid = (ViewGroup) more.findViewById(R.id.more_muti_square_drawggablegridview);
		// The square removed from home now appears last on the more screen.
		assertEquals("成长 喝水 睡觉", labels(moreGrid));
		// Moving index 2 to index 0 puts that square first and shifts the others right.
		touch(moreGrid, 2, 0, true);
		assertEquals("睡觉 成长 喝水", labels(moreGrid));
		// Removing a square here sends it back to home, where it is inserted just before "更多".
		touch(moreGrid, 2, 2, true);
		moreGrid.getChildAt(2).findViewById(R.id.item_right_corner).performClick();
		assertEquals("睡觉 成长", labels(moreGrid));
		touch(moreGrid, 0, 0, false);
		AppDriver.next(SleepActivity.class);
		// The result sent back by the more screen is what refreshes the home grid.
		more.findViewById(R.id.title_back_layout).performClick();
		AppDriver.returnResult(more, home);
		assertEquals("奶粉 瓶装母乳 母乳 嘘嘘 粑粑 吃饭 喝水 更多", labels(home.getMainDraggableGridView()));

		// After a restart, the home order is unchanged, and the more group, index 1, keeps its
		// order.
		AppDriver.start();
		home = AppDriver.next(MainActivity.class);
		assertEquals("奶粉 瓶装母乳 母乳 嘘嘘 粑粑 吃饭 喝水 更多", labels(home.getMainDraggableGridView()));
		assertArrayEquals(new String[] { "睡觉", "成长" }, MainSquareActivityGenerator.getSquareButtonTitles(1));
	}

	/** A finger on square from, lifted on square to; held first for a long press when hold. */
	private static void touch(ViewGroup grid, int from, int to, boolean hold) {
		// Every event in one gesture shares this down time, so the grid reads them as a single
		// touch.
		long down = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(event(grid, down, MotionEvent.ACTION_DOWN, from));
		if (hold) {
			// Advancing the main looper by the long-press timeout lets the long press fire before
			// the finger moves.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
			grid.dispatchTouchEvent(event(grid, down, MotionEvent.ACTION_MOVE, to));
		}
		// With hold false there is no move, so from and to should name the same square for a plain
		// tap.
		grid.dispatchTouchEvent(event(grid, down, MotionEvent.ACTION_UP, to));
		AppDriver.idle();
	}

	/**
	 * Places the event at the centre of the given child, using its layout bounds in the grid's
	 * coordinates, with meta state 0.
	 */
	private static MotionEvent event(ViewGroup grid, long down, int action, int square) {
		View v = grid.getChildAt(square);
		return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, v.getLeft() + v.getWidth() / 2f,
				v.getTop() + v.getHeight() / 2f, 0);
	}

	/**
	 * Joins the item_name text of every square with single spaces, in child order.
	 */
	private static String labels(ViewGroup grid) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < grid.getChildCount(); i++) {
			s.append(i > 0 ? " " : "").append(((TextView) grid.getChildAt(i).findViewById(R.id.item_name)).getText());
		}
		return s.toString();
	}
}
