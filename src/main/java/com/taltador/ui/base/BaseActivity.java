/*
 * Builds each screen from a subclass-supplied layout and hooks. onCreate hides the window title,
 * sets the layout, passes the activity to ActivityAnnotationUtil.initView, then calls _initData,
 * _initTitleBar and _initView in that order. The title bar's middle text, back area and right word
 * or image are each looked up by fixed ids, and any that is absent is skipped. The activity is its
 * own click listener: back finishes with RESULT_CANCELED, and the right areas go to
 * onRightTextClick. Resume and pause are reported to MobclickAgent, and setNeedRefresh makes
 * resumes rerun the data and view hooks.
 */
package com.taltador.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltador.R;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends Activity implements OnClickListener {
	@ViewAnnotation(id = R.id.commonTitleLayout)
	RelativeLayout mTitleLayout;
	private boolean mIsNeedRefresh;

	protected abstract int _getLayoutId();

	protected abstract void _initData();

	protected abstract void _initView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this must
		// stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A layout id of 0 skips every hook, including title bar wiring, so such a subclass gets
		// no back handling.
		if (_getLayoutId() != 0) {
			setContentView(_getLayoutId());
			ActivityAnnotationUtil.initView(this);
			// _initData runs before _initTitleBar, so the title hooks can read whatever data it
			// set, and _initView runs last.
			_initData();
			_initTitleBar();
			_initView();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is not cleared here, so every resume refreshes until setNeedRefresh(false) is
		// called.
		if (mIsNeedRefresh) {
			onRefresh();
		}

		System.out.println(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.out.println(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println(this.getClass().getSimpleName());
	}

	protected void _initTitleBar() {
		// This is null when the layout has no commonTitleLayout, and then no part of the title bar
		// is wired.
		mTitleLayout = (RelativeLayout) findViewById(R.id.commonTitleLayout);
		if (mTitleLayout != null) {
			if (isTitleTransparent()) {
				mTitleLayout.setBackgroundResource(R.color.transparent);
			}

			TextView title_middle_text = (TextView) findViewById(R.id.title_middle_text);
			if (title_middle_text != null && _getMiddleText() != null) {
				title_middle_text.setText(_getMiddleText());
				title_middle_text.setOnClickListener(this);
			}

			RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.title_back_layout);
			if (backLayout != null) {
				backLayout.setOnClickListener(this);
				if (isTitleTransparent()) {
					backLayout.setBackgroundResource(R.color.transparent);
				}
			}

			RelativeLayout title_right_word_layout = (RelativeLayout) findViewById(R.id.title_right_word_layout);
			if (title_right_word_layout != null) {
				title_right_word_layout.setOnClickListener(this);
				if (isTitleTransparent()) {
					title_right_word_layout.setBackgroundResource(R.color.transparent);
				}
			}

			updateRightText();
		}
	}

	/**
	 * Defaults to the activity title; returning null leaves the middle text view as the layout set
	 * it.
	 */
	protected String _getMiddleText() {
		return (String) getTitle();
	}

	protected String _getRightText() {
		return null;
	}

	/**
	 * -1 is the sentinel updateRightText checks for "no image".
	 */
	protected int _getRightImage() {
		return -1;
	}

	protected void onRightTextClick(View v) {
	}

	protected boolean isTitleTransparent() {
		return false;
	}

	/**
	 * Only the data and view hooks rerun; the title bar is not rebuilt.
	 */
	protected void onRefresh() {
		_initData();
		_initView();
	}

	protected void setNeedRefresh(boolean isNeedRefresh) {
		mIsNeedRefresh = isNeedRefresh;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back_layout) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (v.getId() == R.id.title_right_word_layout || v.getId() == R.id.title_right_img_layout) {
			onRightTextClick(v);
		}
	}

	/**
	 * 逻辑像素到物理像素的转换
	 */
	public int dp2px(int dp) {
		// The result is truncated, e.g. 3 dp at density 1.5 gives 4.5 and returns 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/**
	 * Public so callers can reapply the right side after _getRightText or _getRightImage changes;
	 * a text hides the image view, and an image id other than -1 hides the word view.
	 */
	public void updateRightText() {
		TextView title_right_word = (TextView) findViewById(R.id.title_right_word);
		ImageView title_right_img = (ImageView) findViewById(R.id.title_right_img);

		if (title_right_word != null && _getRightText() != null) {
			title_right_word.setText(_getRightText());

			if (title_right_img != null) {
				title_right_img.setVisibility(View.INVISIBLE);
			}
		}

		if (title_right_img != null && _getRightImage() != -1) {
			title_right_img.setImageResource(_getRightImage());

			if (title_right_word != null) {
				title_right_word.setVisibility(View.INVISIBLE);
			}

		}

		// The image area's listener is set here rather than in _initTitleBar, so each call
		// re-registers it.
		RelativeLayout title_right_img_layout = (RelativeLayout) findViewById(R.id.title_right_img_layout);
		if (title_right_img_layout != null) {
			title_right_img_layout.setOnClickListener(this);
			if (isTitleTransparent()) {
				title_right_img_layout.setBackgroundResource(R.color.transparent);
			}

		}
	}
}
