// Stand-in for the SwipeMenuItem vendored beside the handmark pull-to-refresh library (not served
// here).
package com.handmark.pulltorefresh.library.swipelistviewcomponents;

import android.content.Context;

/**
 * One button of a swipe menu: background resource, width in px, title, title size in sp and colour.
 */
public class SwipeMenuItem {
	int background;
	int width;
	String title;
	int titleSize;
	int titleColor;

	/**
	 * Unlike the library, the context is dropped.
	 */
	public SwipeMenuItem(Context context) {
	}

	public void setBackground(int resId) {
		background = resId;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}
}
