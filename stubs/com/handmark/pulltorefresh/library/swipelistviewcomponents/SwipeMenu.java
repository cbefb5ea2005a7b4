// Stand-in for the SwipeMenu vendored beside the handmark pull-to-refresh library (not served here).
package com.handmark.pulltorefresh.library.swipelistviewcomponents;

import java.util.ArrayList;
import java.util.List;

/**
 * The items a row of the given view type shows when swiped open.
 */
public class SwipeMenu {
	final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();
	private final int viewType;

	SwipeMenu(int viewType) {
		this.viewType = viewType;
	}

	public int getViewType() {
		return viewType;
	}

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}
}
