/*
 * Adds two babies for one account, with one pee record for the first and two for the second. On
 * home, the header pager must start at page 1 showing a count of 2次 and two event rows. Moving the
 * pager to page 0 must make the first baby current and show 1次 and one event row.
 */
package com.taltador.ui.main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.support.v4.view.ViewPager;

import com.taltador.AppDriver;
import com.taltador.R;
import com.taltador.datacenter.TWDataCenter;
import com.taltador.db.ormlite.model.BabyDBModel;
import com.taltador.ui.WelcomActivity;
import com.taltador.ui.record.PeeActivity;

@RunWith(RobolectricTestRunner.class)
public class SeveralBabiesTest {

	@Test
	public void swipingTheHeaderSwitchesBabyListAndTiles() throws Exception {
		AppDriver.signUp("13900000903", "pw0903");
		BabyDBModel first = AppDriver.addBaby("一号");
		// The test expects pee to save for the current baby, which is the one added most recently.
		// That is why the counts come out as 1 and 2.
		pee();
		AppDriver.addBaby("二号");
		pee();
		pee();
		AppDriver.start();
		AppDriver.next(WelcomActivity.class).findViewById(R.id.skip_text).performClick();
		MainActivity home = AppDriver.next(MainActivity.class);
		ViewPager header = (ViewPager) home.getMainTitleView().findViewById(R.id.sliding_viewpager);
		// Page 1 is expected to be the baby added last, whose two records drive the checks that
		// follow.
		assertEquals(1, header.getCurrentItem());
		assertEquals("2次", peeTile(home));
		assertEquals(2, events(home));

		header.setCurrentItem(0);
		AppDriver.idle();
		assertEquals(first.getObjectId(), TWDataCenter.getInstance().getCurrentBabyId());
		assertEquals("1次", peeTile(home));
		assertEquals(1, events(home));
	}

	private static void pee() {
		PeeActivity pee = Robolectric.buildActivity(PeeActivity.class).setup().get();
		pee.findViewById(R.id.title_right_word_layout).performClick();
		AppDriver.idle();
	}

	private static String peeTile(MainActivity home) {
		// Takes the first statistics tile and asserts that it is the 嘘嘘 tile. If the tiles were
		// reordered, the test fails here instead of returning some other tile's count.
		MainStatisticsViewItemHolder tile = (MainStatisticsViewItemHolder) home.mStatisticViews.get(0).getTag();
		assertEquals("嘘嘘", tile.mTitleWord.getText().toString());
		return tile.mSecondTextView.getText().toString();
	}

	private static int events(MainActivity home) {
		MainListViewAdapter rows = home.listViewAdapter;
		int events = 0;
		for (int i = 0; i < rows.getCount(); i++) {
			// Counts rows by view type, so it relies on the adapter's view type for an event row
			// being the ordinal of EVENT.
			events += rows.getItemViewType(i) == MainItem.MainItemType.EVENT.ordinal() ? 1 : 0;
		}
		return events;
	}
}
