package com.taltador.ui.others;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVServer;
import com.taltador.AppDriver;
import com.taltador.R;
import com.taltador.ui.main.MainActivity;
import com.taltador.usercenter.TWUserCenter;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

	@Test
	public void theBellListsStoredMessagesNewestFirstAndOpensTheirPages() throws Exception {
		// the start's push registration comes before anyone logs in: messages come only on resume
		AppDriver.idle();
		AppDriver.signUp("13900001321", "gran1321");
		String userId = TWUserCenter.getInstance().getCurrLoginUserId();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		AppDriver.idle();
		// A system message carries its URL as extraId; an activity message carries the Activity
		// row's objectId, whose url the page loads.
		AVServer.sendMessage(userId, "system", "系统通知", "新版本上线了", "http://127.0.0.1/notice");
		String activityId = AVServer.addActivity("亲子游", "周末亲子游", "http://127.0.0.1/trip");
		AVServer.sendMessage(userId, "activity", "亲子游", "周末亲子游报名开始", activityId);
		controller.pause().resume();
		AppDriver.idle();

		controller.get().findViewById(R.id.notice_imageview).performClick();
		NotificationActivity notices = AppDriver.next(NotificationActivity.class);
		ListView list = (ListView) notices.findViewById(R.id.notificationlist);
		// Row 0 is the activity message, sent last, because the server returns messages newest
		// first.
		assertEquals("亲子游", text(list.getChildAt(0), R.id.notification_title));
		assertEquals("新版本上线了", text(list.getChildAt(1), R.id.notification_content));

		list.performItemClick(list.getChildAt(1), 1, 1);
		ActivityActivity page = AppDriver.next(ActivityActivity.class);
		assertEquals("http://127.0.0.1/notice", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
		assertEquals("系统通知", text(page.getWindow().getDecorView(), R.id.title_middle_text));

		// an activity the user has not joined offers to join
		list.performItemClick(list.getChildAt(0), 0, 0);
		page = AppDriver.next(ActivityActivity.class);
		assertEquals("http://127.0.0.1/trip", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
		// 参加 (join) is offered because the user has no join state for this activity yet.
		assertEquals("参加", text(page.getWindow().getDecorView(), R.id.title_right_word));
		page.findViewById(R.id.title_right_word_layout).performClick();
		AppDriver.idle();
		// opened again, the page offers to cancel the activity joined
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("取消", text(AppDriver.next(ActivityActivity.class).getWindow().getDecorView(), R.id.title_right_word));
	}

	/**
	 * A view without a TextView of this id makes this throw a NullPointerException.
	 */
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
