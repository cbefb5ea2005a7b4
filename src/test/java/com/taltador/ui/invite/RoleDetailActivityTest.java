/*
 * Runs the family-management flow as the baby's manager, from the member list through the role,
 * privilege and detail screens. Three accounts are signed up, two join the manager's baby with
 * invite codes, and then the manager sets a relation and privilege, approves, renames, rejects and
 * deletes. Every detail screen is opened from the shared UsersActivity by open() and closed by
 * save(), which checks the toast and hands the result back. After each step the stored relations
 * are read through TWDataCenter to confirm that the UI change was saved.
 */
package com.taltador.ui.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.taltador.AppDriver;
import com.taltador.R;
import com.taltador.datacenter.TWDataCenter;
import com.taltador.datacenter.VisitDataCallback;
import com.taltador.db.ormlite.model.RelationDBModel;
import com.taltador.ui.main.MainActivity;
import com.taltador.usercenter.TWUserCenter;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class RoleDetailActivityTest {
	/**
	 * Set once the family screen is open; save() returns each detail screen's result to it, so it
	 * must be assigned before save() is first called.
	 */
	private UsersActivity users;

	@Test
	public void managerSetsRelationAndPrivilegeApprovesRejectsAndDeletes() throws Exception {
		// The account signed up last stays logged in, adds the baby and so owns it; the other two
		// only join later.
		AppDriver.signUp("13500000002", "pw");
		AppDriver.signUp("13500000003", "pw");
		AppDriver.signUp("13500000001", "pw");
		AppDriver.addBaby("小宝");
		String code = TWDataCenter.getInstance().getCurrentBaby().getInviteCode();
		// One member joins with the bare code and one with a suffixed code, which gives the
		// manager two pending requests to handle.
		join("13500000002", code);
		join("13500000003", code + "LL");
		TWUserCenter.getInstance().logout();
		AppDriver.logIn("13500000001", "pw");
		// Idling after setup lets the home screen's asynchronous loads finish before the manager
		// icon is clicked.
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppDriver.idle();
		home.findViewById(R.id.add_parent_layout).performClick();
		users = AppDriver.next(UsersActivity.class);

		// Row 0 of the relation list is the member who joined with the bare code; while the
		// request is pending, only approve is shown, not delete.
		RoleDetailActivity detail = open(users.mRelationListView.getChildAt(0));
		assertTrue(detail.mApproveButton.isShown());
		assertFalse(detail.mDeleteButton.isShown());
		detail.mApproveButton.performClick();
		// Approving is refused until a relation is set, and the refusal arrives only as a toast.
		assertEquals("请先设置和宝宝的关系！", ShadowToast.getTextOfLatestToast());

		// Detail row 0 opens the role picker; choosing row 1 and confirming with the title button
		// sends the role back to the detail screen through returnResult.
		detail.mRoleDetailListView.getChildAt(0).performClick();
		RoleActivity role = AppDriver.next(RoleActivity.class);
		role.mRoleListView.getChildAt(1).performClick();
		role.findViewById(R.id.title_right_word_layout).performClick();
		AppDriver.returnResult(role, detail);
		assertEquals("妈妈", text(detail.mRoleDetailListView.getChildAt(0), R.id.role_detail_description));
		// Before any privilege is picked, the second row shows a default privilege label.
		assertEquals("查看者", text(detail.mRoleDetailListView.getChildAt(1), R.id.role_detail_description));
		detail.mRoleDetailListView.getChildAt(1).performClick();
		PrivilegeActivity privilege = AppDriver.next(PrivilegeActivity.class);
		// Picks the privilege in position 1; the stored privilege checked further down is 1 to
		// match.
		privilege.mPrivilegeListView.performItemClick(privilege.mPrivilegeListView.getChildAt(1), 1, 1);
		privilege.findViewById(R.id.title_right_word_layout).performClick();
		AppDriver.returnResult(privilege, detail);
		assertEquals("记录者", text(detail.mRoleDetailListView.getChildAt(1), R.id.role_detail_description));
		save(detail, R.id.title_right_word_layout, "保存成功！");
		// With a parent role set, the member moves into parent slot 1 while still waiting for
		// approval, and the relation list shrinks from two rows to one.
		View mum = users.parentGridview.getChildAt(1);
		assertEquals("妈妈", text(mum, R.id.parentrole));
		assertEquals("等待同意", text(mum, R.id.visitcount));
		assertEquals(1, users.mRelationListView.getChildCount());
		// Index 1 assumes the query returns the manager's relation first and this member's second,
		// which is the order they were created in.
		RelationDBModel stored = relations().get(1);
		assertEquals("MM", stored.getRoleType());
		assertEquals(1, stored.getPrivilege());

		// Approving from the parent grid turns the pending label into a visit count that starts at
		// 0.
		save(open(mum), R.id.approve_button, "操作成功！");
		assertEquals("来访过 0 次", text(users.parentGridview.getChildAt(1), R.id.visitcount));
		// Renaming twice checks that the second custom name replaces the first, both on screen and
		// in stored relation 2.
		rename(users.mRelationListView.getChildAt(0), "太爷爷");
		rename(users.mRelationListView.getChildAt(0), "曾祖父");
		assertEquals("曾祖父", text(users.mRelationListView.getChildAt(0), R.id.relationrolename));
		assertEquals("曾祖父", relations().get(2).getRoleName());
		// Rejecting the last pending request empties the relation list.
		save(open(users.mRelationListView.getChildAt(0)), R.id.reject_button, "操作成功！");
		assertEquals(0, users.mRelationListView.getChildCount());

		// The manager's own tile offers a single detail row, and its delete button is disabled.
		detail = open(users.parentGridview.getChildAt(0));
		assertEquals(1, detail.mRoleDetailListView.getChildCount());
		assertFalse(detail.mDeleteButton.isEnabled());
		// Deleting the approved member frees parent slot 1, which shows its invite view again, and
		// leaves only the manager's stored relation.
		save(open(users.parentGridview.getChildAt(1)), R.id.delete_button, "操作成功！");
		assertTrue(users.parentGridview.getChildAt(1).findViewById(R.id.inviteuser).isShown());
		assertEquals(1, relations().size());
	}

	/**
	 * Queries the current baby's relations and returns the first list the callback delivered; if
	 * the callback has not run by the end of idle(), get(0) throws IndexOutOfBoundsException.
	 */
	private List<RelationDBModel> relations() {
		List<List<RelationDBModel>> got = new ArrayList<List<RelationDBModel>>();
		TWDataCenter.getInstance().queryBabyRelations(4, TWDataCenter.getInstance().getCurrentBabyId(), callback(got));
		AppDriver.idle();
		return got.get(0);
	}

	/**
	 * Clicks the member as an item of its AdapterView parent, at its child index with id 0, and
	 * returns the RoleDetailActivity that follows; a parent that is not an AdapterView gives
	 * ClassCastException.
	 */
	private RoleDetailActivity open(View member) throws Exception {
		AdapterView<?> list = (AdapterView<?>) member.getParent();
		list.performItemClick(member, list.indexOfChild(member), 0);
		return AppDriver.next(RoleDetailActivity.class);
	}

	/** Gives a member a custom relation name through the role screens and saves it. */
	private void rename(View member, String name) throws Exception {
		RoleDetailActivity detail = open(member);
		detail.mRoleDetailListView.getChildAt(0).performClick();
		AppDriver.pickOtherRole(detail, name);
		save(detail, R.id.title_right_word_layout, "保存成功！");
	}

	/**
	 * Clicks the given button, waits for the work to finish, checks the latest toast and that the
	 * detail screen is finishing, then delivers its result to users so the family screen
	 * refreshes.
	 */
	private void save(RoleDetailActivity detail, int button, String toast) {
		detail.findViewById(button).performClick();
		AppDriver.idle();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());
		AppDriver.returnResult(detail, users);
	}

	/**
	 * The view found under id must be a TextView; a missing id ends in NullPointerException.
	 */
	private String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Switches to the given account and requests to join with the code; the result is collected
	 * into a list that is then dropped, so only an exception is noticed.
	 */
	private void join(String phone, String code) throws Exception {
		TWUserCenter.getInstance().logout();
		AppDriver.logIn(phone, "pw");
		TWDataCenter.getInstance().requestAddBabyByInviteCode(4, null, code, callback(new ArrayList<RelationDBModel>()));
		AppDriver.idle();
	}

	/**
	 * Adds every delivered value to into, and turns any reported exception into a test failure;
	 * the ? super T bound lets relations() pass a list of lists.
	 */
	private <T> VisitDataCallback<T> callback(final List<? super T> into) {
		return new VisitDataCallback<T>() {
			@Override
			public void callBack(T t, int state) {
				into.add(t);
			}

			@Override
			public void handleException(Exception e) {
				throw new AssertionError(e);
			}
		};
	}
}
