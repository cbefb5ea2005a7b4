// Stand-in for the pull-to-refresh list with swipe menus vendored beside the handmark
// pull-to-refresh library (not served here).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.swipelistviewcomponents.SwipeMenuCreator;
import com.handmark.pulltorefresh.library.swipelistviewcomponents.SwipeMenuListView;

/**
 * Pull to refresh around a SwipeMenuListView; the list calls are passed on to it.
 */
public class PullToRefreshWithSwipeListView extends PullToRefreshBase<ListView> {

	public PullToRefreshWithSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs, new SwipeMenuListView(context, null));
	}

	private SwipeMenuListView list() {
		return (SwipeMenuListView) mRefreshableView;
	}

	public void setAdapter(ListAdapter adapter) {
		list().setAdapter(adapter);
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		list().setMenuCreator(creator);
	}

	public void setOnMenuItemClickListener(SwipeMenuListView.OnMenuItemClickListener listener) {
		list().setOnMenuItemClickListener(listener);
	}

	public void setOnSwipeListener(SwipeMenuListView.OnSwipeListener listener) {
		list().setOnSwipeListener(listener);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		list().setOnItemClickListener(listener);
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		list().setOnItemLongClickListener(listener);
	}
}
