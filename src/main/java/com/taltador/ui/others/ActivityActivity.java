/*
 * Shows a notice or an activity in a WebView, chosen by the intent's type extra. A system notice
 * loads the given url at once. An activity is fetched by id, and its callback loads the returned
 * url and records whether the user has joined. The title-bar right text follows isActivity and
 * hasJoin, and tapping it joins or cancels. Each callback refreshes that text through
 * updateRightText.
 */
package com.taltador.ui.others;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltador.R;
import com.taltador.datacenter.TWDataCenter;
import com.taltador.datacenter.VisitDataCallback;
import com.taltador.ui.base.BaseActivity;
import com.taltador.ui.base.ViewAnnotation;
import com.brivorix.services.ToastUtil;

import java.util.Map;

/**
 * 用网页显示系统通知或详细活动，活动可以参加或取消<br/>
 * 
 * @see BaseActivity
 */
public class ActivityActivity extends BaseActivity {

	@ViewAnnotation(id = R.id.webView)
	WebView mWebView;
	String messageId = "";
	String url = "";
	String activityId = "";
	String type = "";
	boolean isActivity = false;
	boolean hasJoin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected String _getRightText() {
		// Activities show cancel when joined and join otherwise; notices show none.
		return isActivity ? hasJoin ? "取消" : "参加" : "";

	}

	protected String _getMiddleText() {
		return isActivity ? "详细活动" : "系统通知";

	}

	protected void onRightTextClick(View v) {

		// Sends the opposite of the current state: if already joined (hasJoin true) it sends -1 to
		// cancel, and if not joined it sends 1 to join.
		int state = hasJoin ? -1 : 1;
		_updateActivityUserState(activityId, state);

	}

	@Override
	protected void _initData() {
		type = getIntent().getStringExtra("type");
		if (type.equals("system")) {
			url = getIntent().getStringExtra("url");
			mWebView.loadUrl(url);
			isActivity = false;

		} else if (type.equals("activity")) {
			activityId = getIntent().getStringExtra("activityId");
			// An empty or missing id skips the query, so the page stays blank and hasJoin stays
			// false.
			if (!TextUtils.isEmpty(activityId)) {
				_queryActivityById(activityId);
			}
			isActivity = true;

		}

	}

	@Override
	protected void _initView() {
		// JavaScript is turned on for the loaded pages. The client below loads each link itself
		// and returns true, so followed links stay in this WebView.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);

				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

	}

	@Override
	protected int _getLayoutId() {
		return R.layout.activity_activity;
	}

	/**
	 * 获取详细活动数据
	 * 
	 * @param activtyId
	 */
	private void _queryActivityById(String activtyId) {
		TWDataCenter.getInstance().queryActivityById(activtyId,
				new VisitDataCallback<Map<String, Object>>() {

					@Override
					public void callBack(Map<String, Object> t, int Data_Visit) {
						// A null result or an empty url clears isActivity, so the right text
						// becomes empty and no join or cancel can be sent.
						if (t == null || TextUtils.isEmpty((String) t.get("url"))) {
							isActivity = false;
						} else {
							mWebView.loadUrl((String) t.get("url"));
							// state is the user's join state: 1 has joined, so cancel is offered;
							// the value must be an Integer or the cast fails.
							hasJoin = (int) t.get("state") == 1 ? true : false;
						}
						updateRightText();
					}

					@Override
					public void handleException(Exception e) {
						ToastUtil.showToast(true, ActivityActivity.this, e.getMessage());
					}
				});
	}

	/**
	 * 参加或者取消活动
	 * 
	 * @param activtyId
	 * @param state
	 *            1参加
	 *            -1 取消
	 */
	private void _updateActivityUserState(String activtyId, final int state) {
		TWDataCenter.getInstance().updateActivityUsersState(activtyId, state, new VisitDataCallback<Object>() {
			@Override
			public void callBack(Object t, int Data_Visit) {
				// hasJoin is set from the requested state, not read back from the response. For
				// example, after sending 1 it becomes true and the right text turns to cancel.
				if (state == 1) {
					hasJoin = true;
				} else {
					hasJoin = false;
				}
				updateRightText();
				ToastUtil.showToast(false, ActivityActivity.this, "操作成功！");
			}

			@Override
			public void handleException(Exception e) {
				ToastUtil.showToast(true, ActivityActivity.this, e.getMessage());
			}
		});
	}

}
