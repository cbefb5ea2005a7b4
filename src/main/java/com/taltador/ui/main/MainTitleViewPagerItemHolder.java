/*
 * Holds the views of one header pager page, each bound by its layout id: a background image, the
 * name and birthday texts, and an add image.
 */
package com.taltador.ui.main;

import android.widget.ImageView;
import android.widget.TextView;

import com.taltador.R;
import com.taltador.ui.base.ViewAnnotation;

public class MainTitleViewPagerItemHolder {

	@ViewAnnotation(id=R.id.item_imageview)
	ImageView background;
	
	@ViewAnnotation(id=R.id.title_baby_name)
	TextView nameTextView;
	
	@ViewAnnotation(id=R.id.title_baby_birthday)
	TextView birthdayTextView;
	
	@ViewAnnotation(id=R.id.add_new_child_imageview)
	ImageView addChildImageView;
}
