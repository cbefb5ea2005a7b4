// Stand-in for DateItem of the vendored pager date picker (not in the first commit).
package com.brivorix.ui.thirdpart.pagerdatepicker.model;

import java.util.Date;

/**
 * One day of the date strip.
 */
public class DateItem {
	private final Date date;

	public DateItem(Date date) {
		this.date = date;
	}

	public Date getDate() {
		return date;
	}
}
