/*
 * Restyles a toggle switch when its checked state changes. It moves the ImageButton thumb to the
 * other side of the togglebutton view, swaps its image, changes the toggle's text colour and
 * alignment, and slides the thumb in. After that, the change is forwarded to the Context if it
 * also implements OnCheckedChangeListener.
 */
package com.brivorix.ui.thirdpart.toggle;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.taltador.R;

public class ToggleListener implements CompoundButton.OnCheckedChangeListener {

	private Context  context;
	private String settingName;
	private CompoundButton.OnCheckedChangeListener listener;
	private ToggleButton  toggle;
	private ImageButton  toggle_Button;
	
	public ToggleListener(Context context,String settingName,ToggleButton  toggle,ImageButton toggle_Button) {
		this.context = context;
		// The context becomes a second listener only if it implements the interface; otherwise
		// changes are not forwarded.
		if (this.context instanceof CompoundButton.OnCheckedChangeListener) {
			this.listener = (CompoundButton.OnCheckedChangeListener) context;
		}
		this.settingName = settingName;
		this.toggle = toggle;
		this.toggle_Button = toggle_Button;
	}
	
	public void onCheckedChanged(CompoundButton btn, boolean checked) {


		// Assumes the thumb sits in a RelativeLayout, or the cast fails.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toggle_Button.getLayoutParams();
		
		if (checked) {
			// Checked: the thumb aligns with the togglebutton's left edge and the toggle text is
			// shown in white at the right.
			params.addRule(RelativeLayout.ALIGN_RIGHT,RelativeLayout.TRUE);
			params.addRule(RelativeLayout.ALIGN_LEFT,R.id.togglebutton);
			toggle_Button.setLayoutParams(params);
			toggle_Button.setImageResource(R.drawable.progress_thumb_selector);
			toggle.setTextColor(this.context.getResources().getColor(R.color.white));
			toggle.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
			// The thumb starts offset by dip2px(context, 40) on the x axis and slides back to its
			// new place over 200 ms.
			TranslateAnimation animation=new TranslateAnimation(DisplayUtils.dip2px(context, 40),0, 0, 0);
			animation.setDuration(200);
			toggle_Button.startAnimation(animation);
		} else {
			// Unchecked mirrors the checked case: alignment to the right edge, red text on the
			// left, and an opposite offset of -40.
			params.addRule(RelativeLayout.ALIGN_RIGHT,R.id.togglebutton);
			params.addRule(RelativeLayout.ALIGN_LEFT,RelativeLayout.TRUE);
			toggle_Button.setLayoutParams(params);
			toggle_Button.setImageResource(R.drawable.progress_thumb_off_selector);
			toggle.setTextColor(this.context.getResources().getColor(R.color.red));
			toggle.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
			TranslateAnimation animation=new TranslateAnimation(DisplayUtils.dip2px(context, -40),0, 0, 0);
			animation.setDuration(200);
			toggle_Button.startAnimation(animation);
		} 
		// Forwarded only after the view update, so the outside listener sees the new layout
		// already applied.
		if (listener != null) {
			listener.onCheckedChanged(btn, checked);
		}
	}
}
