/*
 * Sends a join request by invite code from a second account, then has the baby's manager ignore
 * it, and approve a second request from the home screen's message row. Accounts are swapped by
 * logging out and in through switchTo(), and each switch rebuilds the home screen. Codes are
 * entered through the add-child popup and its dialog, and stored relations are read back through
 * TWDataCenter.
 */
package com.taltador.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.taltador.AppDriver;
import com.taltador.R;
import com.taltador.datacenter.TWDataCenter;
import com.taltador.datacenter.VisitDataCallback;
import com.taltador.db.ormlite.model.RelationDBModel;
import com.taltador.usercenter.TWUserCenter;

@RunWith(RobolectricTestRunner.class)
public class JoinByInviteCodeTest {
	/**
	 * The home screen now open; openHome() destroys it before building a new one, so only one home
	 * exists at a time.
	 */
	private ActivityController<MainActivity> home;

	@Test
	public void secondUserSendsCodeAndFirstIgnoresThenApprovesOnHome() throws Exception {
		AppDriver.signUp("13700000001", "pw");
		// The first account adds the baby and keeps its code; opening home once before logging out
		// lets that account's startup work finish.
		String code = AppDriver.addBaby("小宝").getInviteCode();
		openHome();
		TWUserCenter.getInstance().logout();
		AppDriver.signUp("13700000002", "pw");
		View b = openHome();

		// A five-character code fails the format check, an eleven-character unknown code is not
		// found, and only the real code is sent.
		enterCode(b, "12345");
		assertEquals("请输入有效的邀请码", ShadowToast.getTextOfLatestToast());
		enterCode(b, "ABCDEFGHIJK");
		assertEquals("邀请码不存在", ShadowToast.getTextOfLatestToast());
		enterCode(b, code);
		assertEquals("邀请码" + code + "发送成功，请等待宝宝管理员同意", ShadowToast.getTextOfLatestToast());

		// The manager's home shows the request with the role not set, and ignoring it removes the
		// stored relation, so the count drops from 2 to 1.
		View a = switchTo("13700000001");
		assertEquals("13700000002申请成为小宝的未设置", ((TextView) a.findViewById(R.id.message)).getText().toString());
		assertEquals(2, relations().size());
		click(a, R.id.message_ignore);
		assertEquals("已拒绝", ShadowToast.getTextOfLatestToast());
		assertEquals(1, relations().size());

		// Resending the code with "MM" appended makes the request name that role.
		enterCode(switchTo("13700000002"), code + "MM");
		a = switchTo("13700000001");
		assertEquals("13700000002申请成为小宝的妈妈", ((TextView) a.findViewById(R.id.message)).getText().toString());
		// Clicking message_view approves the request and shows the approval toast.
		click(a, R.id.message_view);
		assertEquals("已同意", ShadowToast.getTextOfLatestToast());

		// After logging back in, the joined account's current baby carries the role from the
		// approved request.
		switchTo("13700000002");
		assertEquals("妈妈", TWDataCenter.getInstance().getCurrentBaby().getRoleName());
	}

	/**
	 * Logging out, logging in and opening home are needed in this order, so home loads for the new
	 * account.
	 */
	private View switchTo(String phone) throws Exception {
		TWUserCenter.getInstance().logout();
		AppDriver.logIn(phone, "pw");
		return openHome();
	}

	/**
	 * Destroys the previous home first, then waits for the new one's loads, and returns its decor
	 * view so click() can search every row.
	 */
	private View openHome() {
		if (home != null) {
			home.pause().stop().destroy();
		}
		home = Robolectric.buildActivity(MainActivity.class).setup();
		AppDriver.idle();
		return home.get().getWindow().getDecorView();
	}

	/**
	 * Opens the add-child popup, picks invite-code entry, types into the latest dialog and
	 * confirms; idle() lets the check finish before the toast is read.
	 */
	private void enterCode(View home, String code) {
		click(home, R.id.add_new_child_imageview);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_input_invitecode).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.inputInviteCodeTextView)).setText(code);
		dialog.findViewById(R.id.confirm_button).performClick();
		AppDriver.idle();
	}

	/**
	 * Collects the current baby's relations; if the callback does not run during idle(), the list
	 * comes back empty.
	 */
	private List<RelationDBModel> relations() {
		final List<RelationDBModel> list = new ArrayList<RelationDBModel>();
		TWDataCenter.getInstance().queryBabyRelations(4, TWDataCenter.getInstance().getCurrentBabyId(),
				new VisitDataCallback<List<RelationDBModel>>() {
					@Override
					public void callBack(List<RelationDBModel> t, int state) {
						list.addAll(t);
					}

					@Override
					public void handleException(Exception e) {
						throw new AssertionError(e);
					}
				});
		AppDriver.idle();
		return list;
	}

	/** Clicks the first shown view with this id (the home list's rows and pages are built on layout). */
	private boolean click(View v, int id) {
		if (v.getId() == id && v.isShown()) {
			v.performClick();
			AppDriver.idle();
			return true;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (click(((ViewGroup) v).getChildAt(i), id)) {
				return true;
			}
		}
		return false;
	}
}
