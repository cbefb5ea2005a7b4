/*
 * Drives the first-launch guide and the home screen's one-time overlay through AppDriver, reading
 * page dots back as drawable resource ids. The single test walks the pager, leaves the guide from
 * its last page, clicks through each overlay step, then starts the app again to check that neither
 * the guide nor the overlay comes back.
 */
package com.taltador.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltador.AppDriver;
import com.taltador.R;
import com.taltador.ui.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

	@Test
	public void dotsFollowThePagesLastPageGoesHomeAndOverlayStepsShowOnce() throws Exception {
		AppDriver.start();
		WelcomActivity guide = AppDriver.next(WelcomActivity.class);
		ViewGroup dots = (ViewGroup) guide.findViewById(R.id.welcom_viewgroup);
		// Three dots are expected, one per page, and only the dot of the current page carries the
		// "on" drawable; after moving to page 2 the "on" id shifts to the third position.
		assertEquals(R.drawable.tab_point_red_on + " " + R.drawable.tab_point_red_normal + " " + R.drawable.tab_point_red_normal, dots(dots));
		((ViewPager) guide.findViewById(R.id.welcom_viewpager)).setCurrentItem(2);
		assertEquals(R.drawable.tab_point_red_normal + " " + R.drawable.tab_point_red_normal + " " + R.drawable.tab_point_red_on, dots(dots));

		// The image on the last page (index 2 of guide.lists) is the way forward: clicking it must
		// start MainActivity and finish the guide.
		guide.lists.get(2).findViewById(R.id.welcom_pageritem_imageview).performClick();
		MainActivity home = AppDriver.next(MainActivity.class);
		assertTrue(guide.isFinishing());
		ViewGroup main = (ViewGroup) home.findViewById(R.id.main);
		// The steps must appear in this order; while one shows, the root holds exactly two
		// children, with the overlay at index 1 and its step text in that overlay's second child.
		for (String step : new String[] { "点击方块，记录宝宝的吃喝拉撒睡", "长按方块可以移除，拖动可以调整顺序", "左滑一条记录可以删除，下拉可以同步" }) {
			assertEquals(2, main.getChildCount());
			ViewGroup mask = (ViewGroup) main.getChildAt(1);
			assertEquals(step, ((TextView) mask.getChildAt(1)).getText());
			mask.performClick();
		}
		assertEquals(1, main.getChildCount());

		// A second start leads straight to MainActivity, and the root keeps its single child, so
		// the overlay is not shown again.
		AppDriver.start();
		home = AppDriver.next(MainActivity.class);
		assertEquals(1, ((ViewGroup) home.findViewById(R.id.main)).getChildCount());
	}

	/**
	 * Joins the resource id each dot's background was created from, separated by single spaces;
	 * dots built from ids a, b, b give "a b b", and an empty group gives "".
	 */
	private static String dots(ViewGroup dots) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < dots.getChildCount(); i++) {
			s.append(i > 0 ? " " : "").append(shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
		}
		return s.toString();
	}
}
