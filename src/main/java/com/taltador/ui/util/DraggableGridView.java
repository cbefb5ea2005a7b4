/*
 * Lays children out four per row, in cells a quarter of the width wide and as tall as the tallest
 * child, and turns touches into clicks, long presses and drags. A down on a draggable cell
 * schedules longPress; moving past touchSlop first cancels it, and lifting before it fires is a
 * click. Once it fires, onInterceptTouchEvent claims the gesture, and onTouchEvent moves the child
 * with the finger until drop reorders the children and tells the adapter.
 */
package com.taltador.ui.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 可拖拽的方块网格：子view按adapter的顺序排成4列，最后一个view(如果有)排在末尾且不参与拖拽。
 * 单击回调onItemClick，长按回调onLongItemClick后可拖动，松手时把顺序变化告诉adapter。
 */
public class DraggableGridView extends ViewGroup {
	private static final int COLUMNS = 4;

	private DraggableGridViewAdapter adapter;
	private int cellWidth;
	private int cellHeight;
	private int touchSlop;
	private float downX;
	private float downY;
	private int downIndex = -1;
	private boolean longPressed;
	private boolean dragging;

	/**
	 * Runs only if the finger stayed within touchSlop for the long-press timeout. downIndex is
	 * still a draggable index then, because moving away or lifting removes this callback.
	 */
	private final Runnable longPress = new Runnable() {
		@Override
		public void run() {
			longPressed = true;
			dragging = true;
			// Stops a scrolling parent from taking the gesture while the item is dragged.
			getParent().requestDisallowInterceptTouchEvent(true);
			getChildAt(downIndex).setTranslationZ(1);
			adapter.onLongItemClick(downIndex);
		}
	};

	public DraggableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Rebuilds all children from the adapter; the last view goes after the items, so itemCount can
	 * leave it out.
	 */
	public void setAdapter(DraggableGridViewAdapter adapter) {
		this.adapter = adapter;
		removeAllViews();
		for (int i = 0; i < adapter.getViewCount(); i++) {
			addView(adapter.getView(i));
		}
		if (adapter.ifContainLastView()) {
			addView(adapter.getLastView());
		}
	}

	/** 可拖拽的子view个数，不含最后一个view */
	private int itemCount() {
		return adapter.ifContainLastView() ? getChildCount() - 1 : getChildCount();
	}

	private int indexAt(float x, float y) {
		// Before the first measure the cells are zero-sized, so no index is found.
		if (cellWidth == 0 || cellHeight == 0) {
			return -1;
		}
		// Example with cellWidth 270 and cellHeight 300: x 600, y 350 gives column 2, row 1, index
		// 6. An x at the right edge would give column 4, so it is capped at 3. A large y can give
		// an index past the children, which callers check.
		int column = Math.min((int) x / cellWidth, COLUMNS - 1);
		return (int) y / cellHeight * COLUMNS + column;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		cellWidth = width / COLUMNS;
		cellHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			cellHeight = Math.max(cellHeight, child.getMeasuredHeight());
		}
		// Rows round up: 9 children give (9+3)/4 = 3 rows.
		int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
		setMeasuredDimension(width, resolveSize(rows * cellHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			int left = i % COLUMNS * cellWidth;
			int top = i / COLUMNS * cellHeight;
			getChildAt(i).layout(left, top, left + cellWidth, top + getChildAt(i).getMeasuredHeight());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			longPressed = false;
			dragging = false;
			downIndex = indexAt(downX, downY);
			// Touches on the last view or on empty cells are not draggable.
			if (downIndex >= itemCount()) {
				downIndex = -1;
			}
			if (downIndex >= 0) {
				postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			cancelIfMoved(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(longPress);
			// 长按后没有移动就松手时事件还在子view上，在这里结束拖拽并拦下，子view收到CANCEL不会触发单击
			if (dragging) {
				drop(ev.getActionMasked() == MotionEvent.ACTION_UP ? ev : null);
				return true;
			}
			break;
		}
		// Once dragging, later events are taken from the children and go to onTouchEvent.
		return dragging;
	}

	private void cancelIfMoved(MotionEvent ev) {
		if (!longPressed && Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop) {
			removeCallbacks(longPress);
			downIndex = -1;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Claims the gesture only when it started on a draggable cell, so touches on empty
			// area pass on.
			return downIndex >= 0;
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				View child = getChildAt(downIndex);
				child.setTranslationX(ev.getX() - downX);
				child.setTranslationY(ev.getY() - downY);
			} else {
				cancelIfMoved(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
			removeCallbacks(longPress);
			if (dragging) {
				drop(ev);
			} else if (!longPressed && downIndex >= 0) {
				adapter.onItemClick(downIndex);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(longPress);
			if (dragging) {
				drop(null);
			}
			break;
		}
		return true;
	}

	/** 松手：放到手指下的格子里(超出范围的放到最后一个可拖拽格子)，未放下时回到原位 */
	private void drop(MotionEvent ev) {
		dragging = false;
		View child = getChildAt(downIndex);
		child.setTranslationX(0);
		child.setTranslationY(0);
		child.setTranslationZ(0);
		// CANCEL passes null, so the item goes back to where it was; negative coordinates count as
		// 0.
		int to = ev == null ? downIndex : indexAt(Math.max(ev.getX(), 0), Math.max(ev.getY(), 0));
		if (to < 0 || to >= itemCount()) {
			to = itemCount() - 1;
		}
		if (to != downIndex) {
			removeViewAt(downIndex);
			addView(child, to);
		}
		// The adapter is told even when the item lands on its own cell, with equal from and to.
		adapter.getSwapChildListener().onRearrange(downIndex, to);
	}
}
