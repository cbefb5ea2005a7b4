/*
 * Holds a statistics block's title text and its swipeable pager, each tied to a layout id.
 */
package com.taltador.ui.main;

import android.widget.TextView;

import com.taltador.R;
import com.taltador.ui.base.ViewAnnotation;
import com.taltador.ui.util.ViewPagerSupportListview;

public class MainStatisticsViewHolder {

	@ViewAnnotation(id = R.id.title_textview)
	public TextView mTitleTextview;
	
	@ViewAnnotation(id = R.id.statistic_view_pager)
	public ViewPagerSupportListview mViewPager;
}
