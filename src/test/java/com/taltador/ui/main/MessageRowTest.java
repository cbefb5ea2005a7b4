/*
 * Sends two messages to a logged-in user and expects the later one to appear on home after a pause
 * and resume. Opening that message must lead to its activity page, where the right title changes
 * from 参加 to 取消 after joining.
 */
package com.taltador.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVServer;
import com.taltador.AppDriver;
import com.taltador.R;
import com.taltador.ui.others.ActivityActivity;
import com.taltador.usercenter.TWUserCenter;

@RunWith(RobolectricTestRunner.class)
public class MessageRowTest {

	@Test
	public void onResumeTheNewestMessageShowsAndItsActivityCanBeJoined() throws Exception {
		// the start's push registration comes before anyone logs in: messages come only on resume
		AppDriver.idle();
		AppDriver.signUp("13900001311", "mum1311");
		AppDriver.addBaby("小满");
		String userId = TWUserCenter.getInstance().getCurrLoginUserId();
		// The controller is kept so that this same home screen can be paused and resumed once the
		// messages exist.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		AppDriver.idle();
		AVServer.sendMessage(userId, "system", "系统通知", "新版本上线了", "");
		String activityId = AVServer.addActivity("亲子游", "周末亲子游", "http://127.0.0.1/trip");
		// The activity message carries the new activity's id as its last argument. This ties the
		// message to the page checked below.
		AVServer.sendMessage(userId, "activity", "亲子游", "周末亲子游报名开始", activityId);

		controller.pause().resume();
		AppDriver.idle();
		MainActivity home = controller.get();
		assertEquals("周末亲子游报名开始", text(home, R.id.message));
		assertEquals(View.VISIBLE, home.findViewById(R.id.message_view_text).getVisibility());
		// a tap on the message text, beside its buttons, is a tap on the list row
		ListView list = (ListView) home.listView.getChildAt(0);
		// Both the list's item click at position 1 and a click on message_view are issued before
		// the activity page is expected to open.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		home.findViewById(R.id.message_view).performClick();

		ActivityActivity page = AppDriver.next(ActivityActivity.class);
		// The page's WebView must have loaded the address given when the activity was added.
		assertEquals("http://127.0.0.1/trip", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
		assertEquals("参加", text(page, R.id.title_right_word));
		page.findViewById(R.id.title_right_word_layout).performClick();
		AppDriver.idle();
		assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
		// After a successful join, the right title reads 取消 instead of 参加.
		assertEquals("取消", text(page, R.id.title_right_word));
	}

	/**
	 * Returns the text of the TextView with the given id in the activity.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
