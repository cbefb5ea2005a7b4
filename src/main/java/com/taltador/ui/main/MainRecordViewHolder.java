/*
 * Groups the views of one record row, and each field is tagged with the layout id it stands for.
 * It has no logic, and its public fields let any caller fill in the time, photo, name, user and
 * description.
 */
package com.taltador.ui.main;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltador.R;
import com.taltador.ui.base.ViewAnnotation;

public class MainRecordViewHolder {

	@ViewAnnotation(id=R.id.eventitem_click)
	public LinearLayout mBackLayout;
	
	@ViewAnnotation(id=R.id.eventitem_time)
	public TextView mTimeTextView;
	
	@ViewAnnotation(id=R.id.eventitem_photo)
	public ImageView mHeadImage;
	
	@ViewAnnotation(id=R.id.eventitem_name)
	public TextView mNameTextView;
	
	@ViewAnnotation(id=R.id.eventitem_user)
	public TextView mUserTextView;
	
	@ViewAnnotation(id=R.id.eventitem_description)
	public TextView mDescriptionTextView;
	

}
