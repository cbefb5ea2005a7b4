/*
 * Loads up to 50 stored messages dated before now through TWDataCenter, copies them into mMessages
 * and refreshes the list adapter. Each row shows title, content and a relative time. A tap opens
 * ActivityActivity with the message's type plus either a url or an activity id.
 */
package com.taltador.ui.others;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taltador.R;
import com.taltador.datacenter.TWDataCenter;
import com.taltador.datacenter.VisitDataCallback;
import com.taltador.db.ormlite.model.MessageDBModel;
import com.taltador.ui.base.BaseActivity;
import com.taltador.ui.base.ViewAnnotation;
import com.brivorix.services.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The stored messages, newest first. A system message with a url and an activity message open
 * ActivityActivity, as the home message row does.
 */
public class NotificationActivity extends BaseActivity {
	private static final int MESSAGE_LIMIT = 50;

	@ViewAnnotation(id = R.id.notificationlist)
	ListView mNotificationListView;

	List<MessageDBModel> mMessages = new ArrayList<MessageDBModel>();
	BaseAdapter mAdapter;

	@Override
	protected int _getLayoutId() {
		return R.layout.activity_notification;
	}

	@Override
	protected void _initData() {
		TWDataCenter.getInstance().getMessagesFromLocal(new VisitDataCallback<List<MessageDBModel>>() {
			@Override
			public void callBack(List<MessageDBModel> data, int state) {
				// The list is cleared before adding, so a second callback replaces rather than
				// appends, and a null result leaves it empty.
				mMessages.clear();
				if (data != null) {
					mMessages.addAll(data);
				}
				// This uses mAdapter, which is only set in _initView.
				mAdapter.notifyDataSetChanged();
			}

			// A failed load is ignored: the list keeps what it had, which is empty on first load.
			@Override
			public void handleException(Exception e) {
			}
		}, MESSAGE_LIMIT, new Date());
	}

	@Override
	protected void _initView() {
		mAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return mMessages.size();
			}

			@Override
			public MessageDBModel getItem(int position) {
				return mMessages.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View view, ViewGroup parent) {
				if (view == null) {
					view = LayoutInflater.from(NotificationActivity.this).inflate(R.layout.item_notification, null);
				}
				MessageDBModel m = getItem(position);
				((TextView) view.findViewById(R.id.notification_title)).setText(m.getTitle());
				((TextView) view.findViewById(R.id.notification_content)).setText(m.getContent());
				((TextView) view.findViewById(R.id.notification_time)).setText(DateUtils.getTimeState(m.getCreatedAt(), ""));
				return view;
			}
		};
		mNotificationListView.setAdapter(mAdapter);
		mNotificationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MessageDBModel m = mMessages.get(position);
				Intent intent = new Intent(NotificationActivity.this, ActivityActivity.class);
				intent.putExtra("type", m.getType());
				// A system message opens only when its extraId is non-empty, and that extraId is
				// used as the url.
				if ("system".equals(m.getType()) && !TextUtils.isEmpty(m.getExtraId())) {
					intent.putExtra("url", m.getExtraId());
					startActivity(intent);
				} else if ("activity".equals(m.getType()) && m.getExtraId() != null) {
					intent.putExtra("activityId", m.getExtraId());
					startActivity(intent);
				}
			}
		});
	}
}
