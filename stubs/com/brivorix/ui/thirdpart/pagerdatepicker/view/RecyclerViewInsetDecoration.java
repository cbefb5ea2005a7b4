// Stand-in for RecyclerViewInsetDecoration of the vendored pager date picker (not in the first
// commit); DateRecyclerView applies the inset around each day cell.
package com.brivorix.ui.thirdpart.pagerdatepicker.view;

import android.content.Context;

public class RecyclerViewInsetDecoration {
	final int inset;

	public RecyclerViewInsetDecoration(Context context, int dimenRes) {
		inset = context.getResources().getDimensionPixelSize(dimenRes);
	}
}
