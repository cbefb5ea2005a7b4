/*
 * Routes clicks on three rows: baby info and About open their screens. Logout signs the user out
 * through TWUserCenter, tells listeners to refresh baby info and records, and closes this screen.
 */
package com.taltador.ui.others;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.taltador.R;
import com.taltador.ui.base.BaseActivity;
import com.taltador.ui.base.ViewAnnotation;
import com.taltador.usercenter.TWUserCenter;
import com.brivorix.messagecenter.DataMessageCenter;

/**
 * The way to the baby settings, About, and logging out.
 */
public class SettingActivity extends BaseActivity {

	@ViewAnnotation(id = R.id.setting_babyinfo)
	TextView mBabyInfoTextView;
	@ViewAnnotation(id = R.id.setting_about)
	TextView mAboutTextView;
	@ViewAnnotation(id = R.id.setting_logout)
	TextView mLogoutTextView;

	@Override
	protected int _getLayoutId() {
		return R.layout.activity_setting;
	}

	@Override
	protected void _initData() {
	}

	@Override
	protected void _initView() {
		// The activity itself is the click listener for all three rows, handled in onClick.
		mBabyInfoTextView.setOnClickListener(this);
		mAboutTextView.setOnClickListener(this);
		mLogoutTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.setting_babyinfo) {
			startActivity(new Intent(this, BabyInfoSettingActivity.class));
		} else if (v.getId() == R.id.setting_about) {
			startActivity(new Intent(this, AboutActivity.class));
		} else if (v.getId() == R.id.setting_logout) {
			TWUserCenter.getInstance().logout();
			// 主页面刷新为没有用户的状态
			DataMessageCenter.getInstance().notifyDataChanged(DataMessageCenter.DATA_TOPIC.REFRESH_BABYINFO);
			DataMessageCenter.getInstance().notifyDataChanged(DataMessageCenter.DATA_TOPIC.REFRESH_RECORD);
			finish();
		}
		// Every click, whether handled here or not, is also passed to BaseActivity, after finish
		// in the logout case.
		super.onClick(v);
	}
}
