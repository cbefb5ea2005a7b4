/*
 * Follows a second account that joins a baby by invite code and is approved by the owner, then
 * starts the app, skips the welcome screen and reaches home. Its baby first reports role type UN.
 * Tapping the header image opens the role screen, which refuses to save with no role chosen and
 * saves 奶奶 after the list is scrolled. Once the baby info is fetched again, the same tap must open
 * a view-only baby page that shows 奶奶.
 */
package com.taltador.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taltador.AppDriver;
import com.taltador.R;
import com.taltador.datacenter.TWDataCenter;
import com.taltador.datacenter.VisitDataCallback;
import com.taltador.db.ormlite.model.BabyDBModel;
import com.taltador.db.ormlite.model.RelationDBModel;
import com.taltador.ui.AddChildActivity;
import com.taltador.ui.WelcomActivity;
import com.taltador.ui.invite.RoleActivity;

@RunWith(RobolectricTestRunner.class)
public class RelationFromHomeTest {

	@Test
	public void joinedViewerSetsRelationFromHomeThenSeesBabyReadOnly() throws Exception {
		AppDriver.signUp("13900000904", "pw0904");
		final String babyId = AppDriver.addBaby("团团").getObjectId();
		// The invite code is read while the owner is logged in and the new baby is the current
		// one.
		String inviteCode = TWDataCenter.getInstance().getCurrentBaby().getInviteCode();
		AppDriver.signUp("13900000905", "pw0905");
		TWDataCenter.getInstance().requestAddBabyByInviteCode(4, null, inviteCode, new Done<RelationDBModel>());
		AppDriver.idle();
		AppDriver.logIn("13900000904", "pw0904");
		TWDataCenter.getInstance().queryBabyRelations(4, babyId, new Done<List<RelationDBModel>>() {
			@Override
			public void callBack(List<RelationDBModel> relations, int state) {
				// relations.get(1) is taken as the join request, so the list must hold at least
				// two entries. The approval is started from inside the query's callback.
				TWDataCenter.getInstance().approveRequestByRelationId(4, null, relations.get(1).getRelationId(), 0,
						new Done<RelationDBModel>());
			}
		});
		AppDriver.idle();
		AppDriver.logIn("13900000905", "pw0905");

		AppDriver.start();
		AppDriver.next(WelcomActivity.class).findViewById(R.id.skip_text).performClick();
		MainActivity home = AppDriver.next(MainActivity.class);
		// Before any relation is chosen, the joined account's current baby reports role type UN.
		assertEquals("UN", TWDataCenter.getInstance().getCurrentBaby().getRoleType());
		// The landscape qualifier is set before the role screen opens, so that screen is laid out
		// sideways.
		RuntimeEnvironment.setQualifiers("+land");
		home.getMainTitleView().findViewById(R.id.item_imageview).performClick();
		RoleActivity role = AppDriver.next(RoleActivity.class);
		role.findViewById(R.id.title_right_word_layout).performClick();
		// Saving with no row chosen must show this toast.
		assertEquals("请选择角色！", ShadowToast.getTextOfLatestToast());
		// held sideways the list scrolls, and the role saved is the row tapped
		ListView roles = (ListView) role.findViewById(R.id.rolelist);
		// Scrolling by one list height brings later rows into view. row searches only the views
		// currently shown, so 奶奶 must be among them after the scroll.
		roles.scrollListBy(roles.getHeight());
		AppDriver.idle();
		row(roles, "奶奶").performClick();
		role.findViewById(R.id.title_right_word_layout).performClick();
		AppDriver.idle();
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(role.isFinishing());

		// The baby info is fetched again before the header is tapped a second time, and that tap
		// is expected to open the view-only page.
		TWDataCenter.getInstance().getBabyInfo(4, new Done<List<BabyDBModel>>());
		AppDriver.idle();
		home.getMainTitleView().findViewById(R.id.item_imageview).performClick();
		AddChildActivity view = AppDriver.next(AddChildActivity.class);
		assertEquals("查看宝宝信息", text(view, R.id.title_middle_text));
		assertEquals("奶奶", text(view, R.id.role_detail_description));
		assertEquals("团团", text(view, R.id.new_child_name));
		// A disabled name field, hidden photo buttons and an empty right title together make the
		// page view-only for this account.
		assertFalse(view.findViewById(R.id.new_child_name).isEnabled());
		assertEquals(View.INVISIBLE, view.findViewById(R.id.select_photo_imageview).getVisibility());
		assertEquals(View.INVISIBLE, view.findViewById(R.id.take_photo_imageview).getVisibility());
		assertEquals("", text(view, R.id.title_right_word));
	}

	/**
	 * Searches only the list's current child views, not its adapter. A row scrolled out of view is
	 * not found, and null is returned.
	 */
	private static View row(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Callback that ignores results and turns any reported exception into an AssertionError, so a
	 * failed server call fails the test.
	 */
	private static class Done<T> implements VisitDataCallback<T> {
		@Override
		public void callBack(T data, int state) {
		}

		@Override
		public void handleException(Exception e) {
			throw new AssertionError(e);
		}
	}
}
