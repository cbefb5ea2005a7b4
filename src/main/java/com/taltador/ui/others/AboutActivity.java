/*
 * Shows the installed version name of the package on the about screen.
 */
package com.taltador.ui.others;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.taltador.R;
import com.taltador.ui.base.BaseActivity;
import com.taltador.ui.base.ViewAnnotation;

public class AboutActivity extends BaseActivity {

	@ViewAnnotation(id = R.id.version_name)
	TextView mVersionName;

	/**
	 * This text is kept when the package lookup throws NameNotFoundException, because the catch
	 * leaves it unchanged.
	 */
	private String versionName = "0.7.1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected void _initData() {
		try {
			versionName = this.getPackageManager().getPackageInfo("com.taltador", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	@Override
	protected void _initView() { 
		// Shows whatever versionName holds at this point, so the lookup in _initData must run
		// first for the installed version to appear.
		mVersionName.setText(versionName);
	}

	@Override
	protected int _getLayoutId() {
		return R.layout.activity_about;
	}

}
