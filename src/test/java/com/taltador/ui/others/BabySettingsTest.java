/*
 * Drives the app from sign-up to the settings baby list and checks that swiping a baby's row away
 * deletes it everywhere the test looks: the settings list, the home header, the current baby id,
 * the home pee tile and the server's list. Babies 甲 and 乙 and one pee record exist before the app
 * starts through its welcome screen. The first delete leaves 乙 current with 1次 still counted, and
 * the second leaves no baby and 0次. The helpers read visible names, find the pee tile's count in a
 * view tree, and fetch the server's babies through a callback.
 */
package com.taltador.ui.others;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.taltador.AppDriver;
import com.taltador.R;
import com.taltador.datacenter.TWDataCenter;
import com.taltador.datacenter.VisitDataCallback;
import com.taltador.db.ormlite.model.BabyDBModel;
import com.taltador.ui.WelcomActivity;
import com.taltador.ui.main.MainActivity;
import com.taltador.ui.record.PeeActivity;

@RunWith(RobolectricTestRunner.class)
public class BabySettingsTest {

	@Test
	public void managerDeletesBabiesByRowSwipe() throws Exception {
		AppDriver.signUp("13900000906", "pw0906");
		AppDriver.addBaby("甲");
		String second = AppDriver.addBaby("乙").getObjectId();
		// The tile checks expect this record to belong to 乙: 1次 stays after 甲 is deleted and
		// becomes 0次 once 乙 goes.
		Robolectric.buildActivity(PeeActivity.class).setup().get().findViewById(R.id.title_right_word_layout).performClick();
		AppDriver.start();
		AppDriver.next(WelcomActivity.class).findViewById(R.id.skip_text).performClick();
		MainActivity home = AppDriver.next(MainActivity.class);
		View header = home.getMainTitleView().findViewById(R.id.sliding_viewpager);
		home.getMainTitleView().findViewById(R.id.setting_imageview).performClick();
		AppDriver.next(SettingActivity.class).findViewById(R.id.setting_babyinfo).performClick();
		BabyInfoSettingActivity settings = AppDriver.next(BabyInfoSettingActivity.class);
		ListView list = (ListView) settings.findViewById(R.id.babylist);
		assertEquals("[甲, 乙]", names(list, R.id.babyname));

		// The first visible row is 甲, so this swipe deletes 甲 and leaves 乙.
		swipeAndDelete(list);
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("[乙]", names(list, R.id.babyname));
		assertEquals("[乙]", names(header, R.id.title_baby_name));
		assertEquals(second, TWDataCenter.getInstance().getCurrentBabyId());
		assertEquals("1次", peeTile(home.getMainStatisticsView()));
		assertEquals("[乙]", serverBabies());

		swipeAndDelete(list);
		assertEquals("[]", names(list, R.id.babyname));
		assertEquals("[]", names(header, R.id.title_baby_name));
		assertEquals("", TWDataCenter.getInstance().getCurrentBabyId());
		assertEquals("0次", peeTile(home.getMainStatisticsView()));
		assertEquals("[]", serverBabies());
	}

	/**
	 * Swipes the first visible row leftward from x 300 to x 100 at its vertical middle, then
	 * clicks the label the swipe should uncover, the first child of the row's second child, which
	 * must read 删除 (delete).
	 */
	private static void swipeAndDelete(ListView list) {
		ViewGroup row = (ViewGroup) list.getChildAt(0);
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, y, 0));
		TextView delete = (TextView) ((ViewGroup) row.getChildAt(1)).getChildAt(0);
		assertEquals("删除", delete.getText().toString());
		delete.performClick();
		AppDriver.idle();
	}

	private static String peeTile(View view) {
		// Depth first: an item_background view titled 嘘嘘 gives its second_word text, while an
		// item_background with another title still has its children searched. Null means no pee
		// tile was found.
		if (view.getId() == R.id.item_background && "嘘嘘".equals(((TextView) view.findViewById(R.id.title_word)).getText().toString())) {
			return ((TextView) view.findViewById(R.id.second_word)).getText().toString();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String count = peeTile(((ViewGroup) view).getChildAt(i));
			if (count != null) {
				return count;
			}
		}
		return null;
	}

	/**
	 * Joins, in child order, the text of each child's view with this id, skipping any that is not
	 * VISIBLE: 甲 shown and 乙 hidden give "[甲]". A child without such a view makes this throw a
	 * NullPointerException.
	 */
	private static String names(View parent, int id) {
		ViewGroup group = (ViewGroup) parent;
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < group.getChildCount(); i++) {
			TextView name = (TextView) group.getChildAt(i).findViewById(id);
			if (name.getVisibility() == View.VISIBLE) {
				names.append(names.length() > 0 ? ", " : "").append(name.getText());
			}
		}
		return "[" + names + "]";
	}

	private static String serverBabies() {
		final StringBuilder names = new StringBuilder();
		// A failure reported to the callback becomes an AssertionError, so the test fails instead
		// of going on with an empty list.
		TWDataCenter.getInstance().getBabyInfo(4, new VisitDataCallback<List<BabyDBModel>>() {
			@Override
			public void callBack(List<BabyDBModel> babies, int state) {
				for (BabyDBModel baby : babies) {
					names.append(names.length() > 0 ? ", " : "").append(baby.getName());
				}
			}

			@Override
			public void handleException(Exception e) {
				throw new AssertionError(e);
			}
		});
		// The names are filled in by the callback, so they are read only after AppDriver.idle().
		AppDriver.idle();
		return "[" + names + "]";
	}
}
