/*
 * Checks that logging out from settings empties the home screen. A user with baby 豆豆 and one pee
 * record starts the app through its welcome screen; after logout the user is logged out, the
 * header pager has one page, the name and any 1次 are gone, the list has no record rows, and the
 * record button opens login. texts flattens the shown text of a view tree, and records counts the
 * EVENT rows.
 */
package com.taltador.ui.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taltador.AppDriver;
import com.taltador.R;
import com.taltador.ui.WelcomActivity;
import com.taltador.ui.login.LoginActivity;
import com.taltador.ui.main.MainActivity;
import com.taltador.ui.main.MainItem;
import com.taltador.ui.record.PeeActivity;
import com.taltador.usercenter.TWUserCenter;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

	@Test
	public void logoutLeavesHomeWithoutBabyOrRecordsAndAsksForLogin() throws Exception {
		AppDriver.signUp("13800000004", "secret4");
		AppDriver.addBaby("豆豆");
		Robolectric.buildActivity(PeeActivity.class).setup().get().findViewById(R.id.title_right_word_layout).performClick();
		AppDriver.idle();
		AppDriver.start();
		AppDriver.next(WelcomActivity.class).findViewById(R.id.skip_text).performClick();
		MainActivity home = AppDriver.next(MainActivity.class);
		assertTrue(texts(home.getWindow().getDecorView()).contains("豆豆"));
		// Matches only when the tile's shown title and count are consecutive TextViews in tree
		// order.
		assertTrue(texts(home.getWindow().getDecorView()).contains("|嘘嘘|1次|"));
		assertEquals(1, records(home));

		home.findViewById(R.id.setting_imageview).performClick();
		AppDriver.next(SettingActivity.class).findViewById(R.id.setting_logout).performClick();
		AppDriver.idle();
		assertFalse(TWUserCenter.getInstance().isLogin());
		assertEquals(1, ((ViewPager) home.findViewById(R.id.sliding_viewpager)).getAdapter().getCount());
		assertFalse(texts(home.getWindow().getDecorView()).contains("豆豆"));
		assertFalse(texts(home.getWindow().getDecorView()).contains("1次"));
		assertEquals(0, records(home));
		home.findViewById(R.id.record_imageview).performClick();
		AppDriver.next(LoginActivity.class);
	}

	private static int records(MainActivity home) {
		// The records ListView is the first child of main_content_listview; items of the other
		// MainItem types are not counted.
		ListAdapter rows = ((ListView) ((ViewGroup) home.findViewById(R.id.main_content_listview)).getChildAt(0)).getAdapter();
		int records = 0;
		for (int i = 0; i < rows.getCount(); i++) {
			records += ((MainItem) rows.getItem(i)).getType() == MainItem.MainItemType.EVENT ? 1 : 0;
		}
		return records;
	}

	private static String texts(View view) {
		// Pre-order: each shown TextView adds its text and "|" before its children. isShown is
		// false under a hidden ancestor, so hidden subtrees add nothing. A title 嘘嘘 followed by a
		// count 1次 gives "嘘嘘|1次|".
		String texts = view instanceof TextView && view.isShown() ? ((TextView) view).getText() + "|" : "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts += texts(((ViewGroup) view).getChildAt(i));
		}
		return texts;
	}
}
