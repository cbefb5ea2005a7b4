/*
 * Holds the views of one statistics pager page, each field tied to its layout id. These are a
 * title word and icon, two lines of text and the background layout, and the class has no logic.
 */
package com.taltador.ui.main;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltador.R;
import com.taltador.ui.base.ViewAnnotation;

public class MainStatisticsViewItemHolder {
	@ViewAnnotation(id = R.id.title_word)
	public TextView mTitleWord;

	@ViewAnnotation(id = R.id.title_icon)
	public ImageView mTitleIcon;

	@ViewAnnotation(id = R.id.frist_word)
	public TextView mFristTextView;

	@ViewAnnotation(id = R.id.second_word)
	public TextView mSecondTextView;
	
	@ViewAnnotation(id = R.id.item_background)
	public LinearLayout mBackground;
}
