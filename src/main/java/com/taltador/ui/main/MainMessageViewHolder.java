/*
 * Holds the views of a message row and switches which of its two action areas show an image and
 * which show text. setMessageType is the only logic, and the fields must already be bound to their
 * views before it is called.
 */
package com.taltador.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltador.R;
import com.taltador.ui.base.ViewAnnotation;

public class MainMessageViewHolder {

	@ViewAnnotation(id = R.id.message_view)
	RelativeLayout mMessageView;

	@ViewAnnotation(id = R.id.message_view_image)
	ImageView mMessageViewImage;

	@ViewAnnotation(id = R.id.message_view_text)
	TextView mMessageViewTextView;

	@ViewAnnotation(id = R.id.message_ignore)
	RelativeLayout mMessageIgnore;

	@ViewAnnotation(id = R.id.message_ignore_image)
	ImageView mMessageIgnoreImage;

	@ViewAnnotation(id = R.id.message_ignore_text)
	TextView mMessageIgnoreTextView;

	@ViewAnnotation(id = R.id.message)
	TextView mMessageTextView;

	
	/**
	 * Type 0 shows both images and hides both labels, and type 1 does the reverse. Any other
	 * value, such as 2 or -1, hides both images and shows only the ignore label. INVISIBLE keeps
	 * each view's space, so the row does not reflow when the type changes.
	 */
	public void setMessageType(int type){
		if(type == 0){
			this.mMessageIgnoreImage.setVisibility(View.VISIBLE);
			this.mMessageViewImage.setVisibility(View.VISIBLE);
			this.mMessageIgnoreTextView.setVisibility(View.INVISIBLE);
			this.mMessageViewTextView.setVisibility(View.INVISIBLE);
		}else if(type == 1){
			this.mMessageIgnoreImage.setVisibility(View.INVISIBLE);
			this.mMessageViewImage.setVisibility(View.INVISIBLE);
			this.mMessageIgnoreTextView.setVisibility(View.VISIBLE);
			this.mMessageViewTextView.setVisibility(View.VISIBLE);
		}else{
			this.mMessageIgnoreImage.setVisibility(View.INVISIBLE);
			this.mMessageViewImage.setVisibility(View.INVISIBLE);
			this.mMessageIgnoreTextView.setVisibility(View.VISIBLE);
			this.mMessageViewTextView.setVisibility(View.INVISIBLE);
		}
	}
}
