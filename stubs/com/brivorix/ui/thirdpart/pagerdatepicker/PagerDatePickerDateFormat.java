// Stand-in for PagerDatePickerDateFormat of the vendored pager date picker (not in the first commit).
package com.brivorix.ui.thirdpart.pagerdatepicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public interface PagerDatePickerDateFormat {
	DateFormat DATE_PICKER_DD_MM_YYYY_FORMAT = new SimpleDateFormat("dd-MM-yyyy");
}
