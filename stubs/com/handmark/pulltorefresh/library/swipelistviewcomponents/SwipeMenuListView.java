// Stand-in for the SwipeMenuListView vendored beside the handmark pull-to-refresh library (not
// served here).
package com.handmark.pulltorefresh.library.swipelistviewcomponents;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose rows slide left to show the menu the creator built for the row's view type.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private OnSwipeListener mOnSwipeListener;
	private final int mTouchSlop;
	private float mDownX, mDownY;
	private MenuRow mTouchRow, mOpenRow;
	private int mStartOffset;
	private boolean mSwiping;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		mOnSwipeListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
			mTouchRow = child instanceof MenuRow ? (MenuRow) child : null;
			if (mOpenRow != null && mOpenRow != mTouchRow) {
				mOpenRow.setOffset(0);
				mOpenRow = null;
			}
		}
		return startSwipe(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mSwiping && !startSwipe(ev)) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			mTouchRow.setOffset(mStartOffset + (int) (mDownX - ev.getX()));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mSwiping = false;
			// When the finger lifts, this stub jumps the row straight to fully open (more than
			// half the menu width showing) or shut, with no animation and no check of fling speed,
			// unlike the library's SwipeMenuListView, which scrolls the row there with an
			// animation and also opens it on a quick fling.
			boolean open = mTouchRow.offset * 2 > mTouchRow.menuView.getWidth();
			mTouchRow.setOffset(open ? mTouchRow.menuView.getWidth() : 0);
			mOpenRow = open ? mTouchRow : null;
			if (mOnSwipeListener != null) {
				mOnSwipeListener.onSwipeEnd(mTouchRow.position);
			}
			break;
		}
		return true;
	}

	private boolean startSwipe(MotionEvent ev) {
		if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || mSwiping || mTouchRow == null
				|| mTouchRow.menu.items.isEmpty()) {
			return mSwiping;
		}
		float dx = Math.abs(ev.getX() - mDownX);
		if (dx <= mTouchSlop || dx <= Math.abs(ev.getY() - mDownY)) {
			return false;
		}
		mSwiping = true;
		mStartOffset = mTouchRow.offset;
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
		getParent().requestDisallowInterceptTouchEvent(true);
		if (mOnSwipeListener != null) {
			mOnSwipeListener.onSwipeStart(mTouchRow.position);
		}
		return true;
	}

	/** A row: the adapter's view, with the menu laid out just past its right edge. */
	private class MenuRow extends ViewGroup {
		final SwipeMenu menu;
		final LinearLayout menuView;
		View content;
		int position;
		int offset;

		MenuRow(SwipeMenu menu) {
			super(SwipeMenuListView.this.getContext());
			this.menu = menu;
			menuView = new LinearLayout(getContext());
			for (int i = 0; i < menu.items.size(); i++) {
				final int index = i;
				SwipeMenuItem item = menu.items.get(i);
				TextView button = new TextView(getContext());
				button.setGravity(Gravity.CENTER);
				button.setBackgroundResource(item.background);
				button.setText(item.title);
				button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
				button.setTextColor(item.titleColor);
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mOnMenuItemClickListener == null
								|| !mOnMenuItemClickListener.onMenuItemClick(position, MenuRow.this.menu, index)) {
							setOffset(0);
						}
					}
				});
				menuView.addView(button, new LinearLayout.LayoutParams(item.width, LinearLayout.LayoutParams.MATCH_PARENT));
			}
			addView(menuView);
		}

		void setContent(View view) {
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			if (content != null && content.getParent() == this) {
				removeView(content);
			}
			content = view;
			addView(view, 0);
		}

		void setOffset(int offset) {
			this.offset = Math.max(0, Math.min(offset, menuView.getWidth()));
			content.setTranslationX(-this.offset);
			menuView.setTranslationX(-this.offset);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			LayoutParams lp = content.getLayoutParams();
			content.measure(widthMeasureSpec, getChildMeasureSpec(heightMeasureSpec, 0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
			int height = content.getMeasuredHeight();
			menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(content.getMeasuredWidth(), height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			content.layout(0, 0, r - l, b - t);
			menuView.layout(r - l, 0, r - l + menuView.getMeasuredWidth(), b - t);
		}
	}

	/** Wraps each of the adapter's views in a MenuRow, passing the rest through. */
	private class MenuAdapter extends BaseAdapter {
		final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row = (MenuRow) convertView;
			View content = adapter.getView(position, row == null ? null : row.content, parent);
			if (row == null) {
				SwipeMenu menu = new SwipeMenu(adapter.getItemViewType(position));
				if (mMenuCreator != null) {
					mMenuCreator.create(menu);
				}
				row = new MenuRow(menu);
			}
			if (content.getParent() != row) {
				row.setContent(content);
			}
			row.position = position;
			row.setOffset(0);
			return row;
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}
	}
}
