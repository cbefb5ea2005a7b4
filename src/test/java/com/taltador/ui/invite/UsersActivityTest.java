/*
 * Checks what the baby's manager sees on the family screen: the parent tiles, pending and approved
 * members, visit counts and the invite code offered for each role. The setup signs up three
 * accounts, has two join with invite codes, and approves the suffixed request through
 * TWDataCenter. A home screen is then opened and paused and resumed to produce a visit, and the
 * family screen is reached from it. Each invitation click is read back through shownCode(), and a
 * last check logs in as a plain member to confirm that the entry point is hidden.
 */
package com.taltador.ui.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import android.view.View;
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
public class UsersActivityTest {
	/**
	 * Saved when the baby is added, because relation() queries by this id and not by the current
	 * baby.
	 */
	private String babyId;

	@Test
	public void managerSeesMembersVisitsAndInviteCodes() throws Exception {
		AppDriver.signUp("13600000003", "pw");
		AppDriver.signUp("13600000002", "pw");
		AppDriver.signUp("13600000001", "pw");
		// The account signed up last is the one still logged in here, so it becomes the baby's
		// manager.
		babyId = AppDriver.addBaby("小宝").getObjectId();
		String code = TWDataCenter.getInstance().getCurrentBaby().getInviteCode();
		join("13600000002", code);
		join("13600000003", code + "LL");
		TWUserCenter.getInstance().logout();
		AppDriver.logIn("13600000001", "pw");
		// Approves only the request made with the "LL" suffix, so the bare-code member stays
		// pending for the checks below.
		TWDataCenter.getInstance().approveRequestByRelationId(4, null, relation("LL").getRelationId(), 0, ok());
		AppDriver.idle();

		// the app is opened twice today: one visit is counted
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		// Each idle() lets the visit bookkeeping triggered by setup and resume finish before the
		// next step.
		AppDriver.idle();
		home.pause().resume();
		AppDriver.idle();
		View parentIcon = home.get().findViewById(R.id.add_parent_layout);
		assertEquals(View.VISIBLE, parentIcon.getVisibility());
		parentIcon.performClick();
		UsersActivity users = AppDriver.next(UsersActivity.class);

		// Tile 0 is the manager's own, marked by the isself view, and its visit time uses a label
		// for today.
		View dad = users.parentGridview.getChildAt(0);
		assertEquals("爸爸", text(dad, R.id.parentrole));
		assertEquals("来访过 1 次", text(dad, R.id.visitcount));
		assertTrue(text(dad, R.id.visittime).startsWith("今天 "));
		assertEquals(View.VISIBLE, dad.findViewById(R.id.isself).getVisibility());
		// Slot 1 has no member yet and shows an invite action for that role instead.
		View mum = users.parentGridview.getChildAt(1);
		assertTrue(mum.findViewById(R.id.inviteuser).isShown());
		assertEquals("邀请妈妈", text(mum, R.id.inviteuser));
		// The pending member has no relation set; the approved one shows a visit count of 0.
		View pending = users.mRelationListView.getChildAt(0);
		assertEquals("未设置", text(pending, R.id.relationrolename));
		assertEquals("等待同意", text(pending, R.id.relationvisitcount));
		View grandma = users.mRelationListView.getChildAt(1);
		assertEquals("姥姥", text(grandma, R.id.relationrolename));
		assertEquals("来访过 0 次", text(grandma, R.id.relationvisitcount));
		// Eight role choices are offered for inviting relatives.
		assertEquals(8, users.relationGridview.getChildCount());

		// Each click must start a new InvitationActivity, because shownCode() reads the next
		// started one; an empty parent slot appends "MM" to the baby's code, and relation item 4
		// appends "YY".
		users.parentGridview.performItemClick(mum, 1, 1);
		assertEquals(code + "MM", shownCode());
		users.relationGridview.performItemClick(users.relationGridview.getChildAt(4), 4, 4);
		assertEquals(code + "YY", shownCode());
		// The title button offers the bare code, with no role suffix.
		users.findViewById(R.id.title_right_word_layout).performClick();
		assertEquals(code, shownCode());

		// a member who is not a manager has no way to the family screen
		TWUserCenter.getInstance().logout();
		AppDriver.logIn("13600000003", "pw");
		MainActivity viewer = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppDriver.idle();
		// INVISIBLE rather than GONE, so the icon keeps its place in the layout.
		assertEquals(View.INVISIBLE, viewer.findViewById(R.id.add_parent_layout).getVisibility());
	}

	/**
	 * Reads the code shown by the InvitationActivity started most recently.
	 */
	private String shownCode() throws Exception {
		return ((TextView) AppDriver.next(InvitationActivity.class).findViewById(R.id.invite_code_textview)).getText().toString();
	}

	private String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Logs in as the given account and asks to join with the code, failing the test on any
	 * exception.
	 */
	private void join(String phone, String code) throws Exception {
		TWUserCenter.getInstance().logout();
		AppDriver.logIn(phone, "pw");
		TWDataCenter.getInstance().requestAddBabyByInviteCode(4, null, code, ok());
		AppDriver.idle();
	}

	/**
	 * Scans the baby's relations for the given role type; if several match, the last one wins, and
	 * if none match or the callback never runs, null is returned.
	 */
	private RelationDBModel relation(final String roleType) {
		final RelationDBModel[] found = new RelationDBModel[1];
		TWDataCenter.getInstance().queryBabyRelations(4, babyId,
				new VisitDataCallback<List<RelationDBModel>>() {
					@Override
					public void callBack(List<RelationDBModel> t, int state) {
						for (RelationDBModel r : t) {
							if (r.getRoleType().equals(roleType)) {
								found[0] = r;
							}
						}
					}

					@Override
					public void handleException(Exception e) {
						throw new AssertionError(e);
					}
				});
		AppDriver.idle();
		return found[0];
	}

	/**
	 * A callback that drops the result but still fails the test on an exception.
	 */
	private <T> VisitDataCallback<T> ok() {
		return new VisitDataCallback<T>() {
			@Override
			public void callBack(T t, int state) {
			}

			@Override
			public void handleException(Exception e) {
				throw new AssertionError(e);
			}
		};
	}
}
