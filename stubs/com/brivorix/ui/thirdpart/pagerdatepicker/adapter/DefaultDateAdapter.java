// Stand-in for DefaultDateAdapter of the vendored pager date picker (not in the first commit).
package com.brivorix.ui.thirdpart.pagerdatepicker.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivorix.ui.thirdpart.pagerdatepicker.model.DateItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * One cell per day from start to end.
 */
public class DefaultDateAdapter extends BaseAdapter {
	private final Calendar start = Calendar.getInstance();
	private final int count;
	private int selected;
	private final SimpleDateFormat format = new SimpleDateFormat("M月d日\nEEE", Locale.CHINA);

	public DefaultDateAdapter(Date start, Date end, Date selected) {
		this.start.setTime(start);
		this.selected = daysFrom(selected);
		count = daysFrom(end) + 1;
	}

	private int daysFrom(Date date) {
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		day.set(Calendar.HOUR_OF_DAY, start.get(Calendar.HOUR_OF_DAY));
		day.set(Calendar.MINUTE, start.get(Calendar.MINUTE));
		day.set(Calendar.SECOND, start.get(Calendar.SECOND));
		day.set(Calendar.MILLISECOND, start.get(Calendar.MILLISECOND));
		return (int) Math.round((day.getTimeInMillis() - start.getTimeInMillis()) / 86400000.0);
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int position) {
		selected = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public DateItem getItem(int position) {
		Calendar day = (Calendar) start.clone();
		day.add(Calendar.DAY_OF_MONTH, position);
		return new DateItem(day.getTime());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = (TextView) convertView;
		if (cell == null) {
			cell = new TextView(parent.getContext());
			cell.setGravity(Gravity.CENTER);
			float density = parent.getResources().getDisplayMetrics().density;
			cell.setMinWidth((int) (56 * density));
			cell.setPadding(0, (int) (8 * density), 0, (int) (8 * density));
		}
		cell.setText(format.format(getItem(position).getDate()));
		boolean isSelected = position == selected;
		cell.setBackgroundColor(isSelected ? 0xFFFF7F7F : Color.WHITE);
		cell.setTextColor(isSelected ? Color.WHITE : Color.DKGRAY);
		return cell;
	}
}
