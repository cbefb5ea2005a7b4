/*
 * Holds the views of one square grid item, filled by ActivityAnnotationUtil.initViewFromView from
 * each annotation's id, plus the item's index.
 */
package com.taltador.ui;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltador.R;
import com.taltador.ui.base.ViewAnnotation;

public class SquareViewHolderItem {
	@ViewAnnotation(id = R.id.item_image)
	public ImageView iconImageView;
	
	@ViewAnnotation(id = R.id.item_name)
	public TextView icon_name;
	
	@ViewAnnotation(id = R.id.item_right_corner)
	public ImageView iconCorner;
	
	@ViewAnnotation(id = R.id.item_cover)
	public RelativeLayout itemCover;
	
	public int index = 0;
}
