// Stand-in for the DisplayUtils vendored with the toggle widget (not in the first commit).
package com.brivorix.ui.thirdpart.toggle;

import android.content.Context;

public class DisplayUtils {
	public static int dip2px(Context context, float dpValue) {
		return Math.round(dpValue * context.getResources().getDisplayMetrics().density);
	}
}
