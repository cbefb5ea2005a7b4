/*
 * Creates one record directly on the server and saves one pee record while the network is turned
 * off, so each side holds a record the other lacks. Home is then pulled down twice, first offline
 * and then with the network restored. Afterwards the test expects two event rows, two local and
 * two server records matching by objectId and feed type, and update state 1 on every local record.
 */
package com.taltador.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.avos.avoscloud.AVCloud;
import com.taltador.AppDriver;
import com.taltador.R;
import com.taltador.datacenter.TWDataCenter;
import com.taltador.datacenter.VisitDataCallback;
import com.taltador.db.ormlite.DBService;
import com.taltador.db.ormlite.model.RecordDBModel;
import com.taltador.ui.record.PeeActivity;
import com.taltador.usercenter.TWUserCenter;

@RunWith(RobolectricTestRunner.class)
public class MainSyncRecordTest {

	@Test
	public void pullingHomeDownSendsRecordsMadeOfflineAndMergesTheServersOncePerRecord() throws Exception {
		AppDriver.signUp("13800000601", "secret1");
		String babyId = AppDriver.addBaby("小满").getObjectId();
		// a record made on another phone reaches only the server
		RecordDBModel other = new RecordDBModel();
		other.setFeedType(6);
		other.setTitle("[粑粑]宝宝健康晴雨表");
		other.setContent("{}");
		other.setStartTime(new Date());
		other.setBabyId(babyId);
		// The callback ignores the result and turns any reported exception into a test failure.
		TWDataCenter.getInstance().addFeedingRecord(TWDataCenter.DATA_VISIT.NETWORK, other,
				TWUserCenter.getInstance().getCurrLoginUserId(), new VisitDataCallback<RecordDBModel>() {
					public void callBack(RecordDBModel t, int state) {
					}

					public void handleException(Exception e) {
						throw new AssertionError(e);
					}
				});
		AppDriver.idle();

		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network info is kept so it can be restored later. Setting it to null makes
		// the app see no connection for the save and for the first pull.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		PeeActivity pee = Robolectric.buildActivity(PeeActivity.class).setup().get();
		pee.findViewById(R.id.title_right_word_layout).performClick();
		AppDriver.idle();
		assertTrue(pee.isFinishing());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppDriver.idle();
		// Only the record saved offline is shown at first, because the server's record has not
		// been merged yet.
		assertEquals(1, events(main));

		// The first pull happens with no network. Only the second pull, after the network is
		// restored, can both send the offline record and fetch the server's record. If either
		// record were added twice, the counts of 2 below would fail.
		pullDown(main);
		shadowOf(connectivity).setActiveNetworkInfo(network);
		pullDown(main);

		assertEquals(2, events(main));
		List<RecordDBModel> local = DBService.queryFeedingRecord(babyId, new Date(0), new Date());
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("beginTime", 0L);
		params.put("endTime", System.currentTimeMillis());
		params.put("babyId", babyId);
		List<HashMap<String, Object>> server = AVCloud.callFunction("queryRecordInfoByStartTime", params);
		assertEquals(2, server.size());
		assertEquals(2, local.size());
		for (RecordDBModel r : local) {
			// Every local record must end with update state 1 once both directions have synced.
			assertEquals(1, r.getUpdateState());
			// Index 0 of the server list is expected to hold the record with feed type 6, and
			// index 1 the other one. This depends on the order in which the cloud function returns
			// its rows.
			assertEquals(r.getFeedType(), server.get(r.getFeedType() == 6 ? 0 : 1).get("feedType"));
			assertEquals(r.getObjectId(), server.get(r.getFeedType() == 6 ? 0 : 1).get("objectId"));
		}
	}

	/**
	 * Simulates a pull-down with four events at x 50 and one timestamp. It goes down at y 10,
	 * moves to 60 and then 310, and lifts at 310, giving a 300-pixel downward drag. idle is called
	 * afterwards, so the checks that follow see the refresh's results.
	 */
	private static void pullDown(MainActivity main) {
		long now = SystemClock.uptimeMillis();
		float[] ys = { 10, 60, 310, 310 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			main.listView.dispatchTouchEvent(MotionEvent.obtain(now, now, actions[i], 50, ys[i], 0));
		}
		AppDriver.idle();
	}

	/**
	 * Counts the items of type EVENT in the list that is main.listView's first child. Items of
	 * other types are not counted.
	 */
	private static int events(MainActivity main) {
		ListView list = (ListView) main.listView.getChildAt(0);
		int events = 0;
		for (int i = 0; i < list.getCount(); i++) {
			if (((MainItem) list.getItemAtPosition(i)).getType() == MainItem.MainItemType.EVENT) {
				events++;
			}
		}
		return events;
	}
}
