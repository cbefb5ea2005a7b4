/*
 * Checks that an approved viewer of someone else's baby cannot record. The owner signs up and adds
 * a baby, and a second account asks to join with the baby's invite code. Logged back in, the owner
 * looks up the baby's relations and approves the one with state 2. The second account then opens
 * home and taps the 嘘嘘 square, which must show a refusal toast and start no activity.
 */
package com.taltador.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltador.AppDriver;
import com.taltador.R;
import com.taltador.datacenter.TWDataCenter;
import com.taltador.datacenter.VisitDataCallback;
import com.taltador.db.ormlite.model.BabyDBModel;
import com.taltador.db.ormlite.model.RelationDBModel;

@RunWith(RobolectricTestRunner.class)
public class MainRecordPrivilegeTest {

	@Test
	public void aViewerOfTheBabyIsRefusedRecording() throws Exception {
		AppDriver.signUp("13800000701", "secret1");
		BabyDBModel baby = AppDriver.addBaby("小宁");
		AppDriver.signUp("13800000702", "secret2");
		// Each data-center call gets a Done callback, so an exception reported by the server call
		// fails the test straight away.
		TWDataCenter.getInstance().requestAddBabyByInviteCode(4, null, baby.getInviteCode(), new Done<RelationDBModel>());
		AppDriver.idle();
		AppDriver.logIn("13800000701", "secret1");
		// A one-element array lets the anonymous callback pass the relation id back out to the
		// test method.
		final String[] relationId = new String[1];
		TWDataCenter.getInstance().queryBabyRelations(4, baby.getObjectId(), new Done<List<RelationDBModel>>() {
			public void callBack(List<RelationDBModel> relations, int state) {
				for (RelationDBModel r : relations) {
					// Keeps the id of the last relation whose state is 2. Relations in any other
					// state leave the stored id unchanged, so it stays null if none has state 2.
					relationId[0] = r.getState() == 2 ? r.getRelationId() : relationId[0];
				}
			}
		});
		AppDriver.idle();
		// The test expects this approval to leave the second account as a viewer. That is the role
		// whose recording is refused below.
		TWDataCenter.getInstance().approveRequestByRelationId(4, null, relationId[0], 0, new Done<RelationDBModel>());
		AppDriver.idle();

		AppDriver.logIn("13800000702", "secret2");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppDriver.idle();
		ViewGroup grid = main.getMainDraggableGridView();
		for (int i = 0; i < grid.getChildCount(); i++) {
			View square = grid.getChildAt(i);
			if (((TextView) square.findViewById(R.id.item_name)).getText().toString().equals("嘘嘘")) {
				// The touch is aimed at the square's centre in grid coordinates. A down and an up
				// at the same point and time are sent to the grid itself, so the grid's own touch
				// handling treats them as a tap.
				float x = square.getLeft() + square.getWidth() / 2f;
				float y = square.getTop() + square.getHeight() / 2f;
				long now = SystemClock.uptimeMillis();
				grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
				grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
		AppDriver.idle();
		// The toast text, together with no activity being started, shows that the record screen
		// was refused.
		assertEquals("请向宝宝管理员申请记录权限！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/**
	 * Callback that ignores results and turns any reported exception into an AssertionError, so a
	 * failed server call fails the test.
	 */
	private static class Done<T> implements VisitDataCallback<T> {
		public void callBack(T t, int state) {
		}

		public void handleException(Exception e) {
			throw new AssertionError(e);
		}
	}
}
