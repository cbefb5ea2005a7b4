/*
 * A dialog with no title, a text field, and cancel and confirm buttons, sized to 65 percent of the
 * screen width. Through onClick, both buttons dismiss it by default. Callers can replace either
 * button's listener and read the entered text with getInputTextContent.
 */
package com.taltador.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.taltador.R;
import com.taltador.ui.base.ActivityAnnotationUtil;
import com.taltador.ui.base.ViewAnnotation;

/**
 * Input Invite Code View 
 */
public class InputInviteCodeDialog extends Dialog 
										implements View.OnClickListener{
	
	@ViewAnnotation(id=R.id.cancel_button)
	private Button mCancelButton;
	@ViewAnnotation(id=R.id.confirm_button)
	private Button mConfirmButton;
	@ViewAnnotation(id=R.id.inputInviteCodeTextView)
	private TextView mInputInviteCodeTextView;
	
	private Context mContext;
	
	public InputInviteCodeDialog(Activity context) {
		super(context);
		// This must run before setContentView, because window features cannot be requested once
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = context;
		setContentView(R.layout.dialog_input_invitecode);
		// The annotated fields are used right after this, so they must be bound here first.
		ActivityAnnotationUtil.initView(this);
		mCancelButton.setOnClickListener(this);
		mConfirmButton.setOnClickListener(this);
		
		WindowManager windowManager = context.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// E.g. a 1080 px wide display gives a 702 px dialog.
		lp.width = (int)(display.getWidth() * 		0.65);
		getWindow().setAttributes(lp);
	}
	
	public void setOnConfirmButtonClickListener(View.OnClickListener listener){
		// This replaces the dialog's own listener, so confirm no longer dismisses the dialog
		// unless the new listener does.
		mConfirmButton.setOnClickListener(listener);
	}
	
	public void setOnCancelButtonClickListener(View.OnClickListener listener){
		//取消按钮，替换构造函数中设置的监听器
		mCancelButton.setOnClickListener(listener);
	}
	
	public String getInputTextContent(){
		return mInputInviteCodeTextView.getText().toString();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.cancel_button){
			dismiss();
		}else{
			dismiss();
		}
	}
}
