package com.taltador.ui.invite;

import android.widget.TextView;

import com.taltador.R;
import com.taltador.datacenter.TWDataCenter;
import com.taltador.db.ormlite.model.BabyDBModel;
import com.taltador.ui.base.BaseActivity;
import com.taltador.ui.base.ViewAnnotation;

/**
 * Shows the current baby's invite code to pass on to a relative; with a "roleType" extra the
 * code carries that role as its last two letters.
 */
public class InvitationActivity extends BaseActivity {

	@ViewAnnotation(id = R.id.invite_code_textview)
	TextView mInviteCodeTextView;

	/**
	 * Stays empty when there is no current baby or the baby has no invite code.
	 */
	String mInviteCode = "";

	@Override
	protected int _getLayoutId() {
		return R.layout.activity_invitation;
	}

	@Override
	protected void _initData() {
		BabyDBModel baby = TWDataCenter.getInstance().getCurrentBaby();
		if (baby != null && baby.getInviteCode() != null) {
			String roleType = getIntent().getStringExtra("roleType");
			// A missing roleType adds nothing. For example, code ABC123 with roleType MM gives
			// ABC123MM.
			mInviteCode = baby.getInviteCode() + (roleType == null ? "" : roleType);
		}
	}

	@Override
	protected void _initView() {
		mInviteCodeTextView.setText(mInviteCode);
	}
}
