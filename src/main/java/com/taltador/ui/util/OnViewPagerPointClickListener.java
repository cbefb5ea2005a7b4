/*
 * Callback given the position of a clicked pager point.
 */
package com.taltador.ui.util;

public interface OnViewPagerPointClickListener {
	void onItemClick(int position);
}
