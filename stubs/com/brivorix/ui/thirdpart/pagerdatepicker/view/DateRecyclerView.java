// Stand-in for DateRecyclerView of the vendored pager date picker (a RecyclerView, not served here),
// built on android.widget.Gallery, which makes cells only for the days in view.
package com.brivorix.ui.thirdpart.pagerdatepicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.brivorix.ui.thirdpart.pagerdatepicker.adapter.DefaultDateAdapter;
import com.brivorix.ui.thirdpart.pagerdatepicker.model.DateItem;

/**
 * A horizontal strip of days; a tap selects the day and reports it to the listener.
 */
@SuppressWarnings("deprecation")
public class DateRecyclerView extends Gallery {

	public interface DatePickerListener {
		void onDatePickerPageStateChanged(int state);

		void onDatePickerPageSelected(int page);

		void onDatePickerPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onDatePickerItemClick(DateItem dateItem, int position);
	}

	private DefaultDateAdapter mAdapter;
	private DatePickerListener mListener;

	public DateRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSpacing(0);
		setUnselectedAlpha(1f);
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mAdapter.setSelected(position);
				if (mListener != null) {
					mListener.onDatePickerItemClick(mAdapter.getItem(position), position);
				}
			}
		});
	}

	public void setAdapter(DefaultDateAdapter adapter) {
		mAdapter = adapter;
		super.setAdapter(adapter);
		setSelection(adapter.getSelected());
	}

	/**
	 * Each call replaces the spacing and padding, whereas RecyclerView keeps every added
	 * decoration and stacks them.
	 */
	public void addItemDecoration(RecyclerViewInsetDecoration decoration) {
		setSpacing(decoration.inset * 2);
		setPadding(decoration.inset, decoration.inset, decoration.inset, decoration.inset);
	}

	public void setDatePickerListener(DatePickerListener listener) {
		mListener = listener;
	}

	/** The tapped day is centred at once; Gallery's own tap would scroll it there in steps. */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		int position = pointToPosition((int) e.getX(), (int) e.getY());
		if (position >= 0) {
			setSelection(position);
			performItemClick(getChildAt(position - getFirstVisiblePosition()), position, position);
		}
		return true;
	}
}
