// Stand-in for the PullToRefreshBase of the handmark pull-to-refresh library (not served here).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Wraps a scrolling view; dragging down past its top calls onPullDownToRefresh, dragging up past
 * its bottom calls onPullUpToRefresh. With no mode or listener a pull does nothing.
 */
public class PullToRefreshBase<T extends View> extends FrameLayout {

	public enum Mode {
		BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected final T mRefreshableView;
	private Mode mMode;
	private OnRefreshListener2<T> mListener;
	private boolean mRefreshing;
	private boolean mPulling;
	private float mDownY;
	private final int mTouchSlop;

	protected PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
		super(context, attrs);
		mRefreshableView = refreshableView;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With no mode set a pull is ignored here, whereas handmark's library defaults to pulling
		// from the start.
		if (mMode == null || mListener == null || mRefreshing) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPulling = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float dy = ev.getY() - mDownY;
			mPulling = (dy > mTouchSlop && !mRefreshableView.canScrollVertically(-1))
					|| (dy < -mTouchSlop && !mRefreshableView.canScrollVertically(1));
		}
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mPulling) {
			return false;
		}
		float dy = ev.getY() - mDownY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			mRefreshableView.setTranslationY(dy / 2);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mRefreshableView.setTranslationY(0);
			mPulling = false;
			// There is no loading header: a refresh fires once the drag passes four touch slops,
			// rather than at the library's header height.
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) > mTouchSlop * 4) {
				mRefreshing = true;
				if (dy > 0) {
					mListener.onPullDownToRefresh(this);
				} else {
					mListener.onPullUpToRefresh(this);
				}
			}
			break;
		}
		return true;
	}
}
