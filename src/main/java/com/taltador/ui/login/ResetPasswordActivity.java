/*
 * Password reset by SMS code: the code button validates the phone number, disables itself, starts
 * a 60-second countdown and asks TWUserCenter to send a reset code, and only a successful send
 * enables the confirm button. The countdown runs on a daemon Timer whose task posts a message each
 * second to a main-thread Handler, which decrements timeNow, updates the button label and stops
 * the timer at zero. Confirm validates the new password, shows a progress dialog and submits the
 * code and password; success opens LoginActivity. Both buttons first pass checkNetwork, which
 * shows a toast when neither Wi-Fi nor mobile is connected.
 */
package com.taltador.ui.login;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.avos.avoscloud.UpdatePasswordCallback;
import com.taltador.R;
import com.taltador.ui.base.BaseActivity;
import com.taltador.ui.base.ViewAnnotation;
import com.taltador.usercenter.TWUserCenter;
import com.brivorix.exception.SoftInfoException;
import com.brivorix.messagecenter.NetWorkMessageCenter;
import com.brivorix.services.CheckUtil;
import com.brivorix.services.ToastUtil;
import com.brivorix.services.TranslateAvException;

import java.util.Timer;
import java.util.TimerTask;

public class ResetPasswordActivity extends BaseActivity {

    @ViewAnnotation(id = R.id.title_back_layout)
    RelativeLayout backRelativeLayout;
    @ViewAnnotation(id = R.id.reset_login)
    TextView resetLoginTextView;
    @ViewAnnotation(id = R.id.confirm_button)
    Button confirmButton;
    @ViewAnnotation(id = R.id.getverfycode_button)
    Button getverfyButton;
    @ViewAnnotation(id = R.id.phone_number_edittext)
    EditText phoneNumberEditText;
    @ViewAnnotation(id = R.id.password_edittext)
    EditText passwordEditText;
    @ViewAnnotation(id = R.id.verfy_sms_edittext)
    EditText verfyCodeEditText;
    
    ProgressDialog progressDialog;
    
    /**
     * Countdown length in ticks; each tick is one second because startTimer schedules the task
     * with a 1000 ms period.
     */
    final int timeCountFinal=60;//60s;
    /**
     * Written by the handler on the main thread and reset to timeCountFinal by the code-button
     * click just before each timer start.
     */
    volatile int timeNow=0;
    TimerTask timerTask;
    Timer timer;
    Handler handler;
    /**
     * Holds the number read when a code was last requested; the confirm path sends only the code
     * and the new password.
     */
    String phoneNumberSaveString="";
    
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before any timer tick posts to it; initHandler creates it only
        // once.
        initHandler();
        initProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a running countdown so the timer thread stops posting ticks once the screen is
        // gone.
        stopTimer();
    }

    @Override
    protected int _getLayoutId() {
        return R.layout.activity_reset_password;
    }
    
    public void startTimer()
    {
    	// A previous timer is cancelled first so a repeated request does not leave two tasks
    	// decrementing timeNow.
    	if(timer!=null)
    	{
    		timer.cancel();
    		timer=null;
    	}
    	initHandler();
    	// Passing true makes the timer thread a daemon, so it does not keep the process alive.
    	timer=new Timer(true);
    	timerTask=new TimerTask() {
			
			@Override
			public void run() {
				Message message=new Message();
				message.arg1=1;
				handler.sendMessage(message);
			}
		};
		// Zero delay fires the first tick at once: from 60 the label shows 59 immediately, and the
		// 60th tick, about 59 seconds later, brings timeNow to 0 and re-enables the button.
		timer.schedule(timerTask, 0,1000);
    }
    

    public void stopTimer()
    {
    	if(timer!=null)
    	{
    		// The timer is cancelled but kept referenced; startTimer replaces it on the next
    		// request.
    		timer.cancel();
    	}
    }
    
    
    public void initProgressDialog() {
		// The dialog is built once here and reused for every confirm attempt.
		progressDialog = new ProgressDialog(ResetPasswordActivity.this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("登陆中...");
    }
    
    @SuppressLint("HandlerLeak")
    public void initHandler()
    {
    	// Created once and shared by every timer, so ticks from any countdown reach the same
    	// handler.
    	if (handler == null) {
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// arg1 of 1 marks a countdown tick; other messages are ignored.
					if (msg.arg1 == 1) {
						timeNow--;
						// The <= check also covers a tick that arrives after timeNow already
						// reached zero, so the label never shows a negative count.
						if (timeNow <= 0) {
							stopTimer();
							getverfyButton.setText("获取验证码");
							getverfyButton.setEnabled(true);
						} else {
							getverfyButton.setText("重新获取"+timeNow+"S");
						}
					}
				}
				
			};
		}
    }
    
    @Override
    public void _initView() {
    	// Confirm stays disabled until a code request succeeds.
    	confirmButton.setEnabled(false);
	getverfyButton.setOnClickListener(new View.OnClickListener() {			
	    @Override
	    public void onClick(View v) {
			if(!checkNetwork())
				return;
			//获取电话号码
		    phoneNumberSaveString = phoneNumberEditText.getText().toString();
		    // If checkPhoneNumber throws, isvalid stays false, so the exception message toast is
		    // followed by the format toast below.
		    boolean isvalid = false;
		    try {
				isvalid = CheckUtil.checkPhoneNumber(phoneNumberSaveString);
			} catch (SoftInfoException e) {
				ToastUtil.showToast(true,ResetPasswordActivity.this,e.getMessage());		
			}
		    if (!isvalid) {
		    	ToastUtil.showToast(false,ResetPasswordActivity.this, "请检查号码格式");
			    return;
		    } else {
		    	// The countdown starts before the request completes; a failed send cancels it in
		    	// the callback and restores the button.
		    	timeNow = timeCountFinal;
		    	getverfyButton.setEnabled(false);
		    	startTimer();
		    	TWUserCenter.requestPasswordResetBySmsCodeInBackground(
				phoneNumberSaveString,
				new RequestMobileCodeCallback() {
		
				    @Override
				    public void done(AVException e) {
						if(e!=null) {
						    ToastUtil.showToast(false,ResetPasswordActivity.this, "发送未成功");
						    ToastUtil.showToast(true,ResetPasswordActivity.this, e.getMessage());
						    stopTimer();
						    getverfyButton.setText("获取验证码");
						    getverfyButton.setEnabled(true);
						}
						// 成功
						else {
						    // Success enables confirm but leaves the countdown running, so the
						    // code button stays disabled until it ends.
						    confirmButton.setEnabled(true);
						}
				    }
				});
		    }
	    }
	});
	
	confirmButton.setOnClickListener(new View.OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {
			if(!checkNetwork())
			    return;
			String smsCode = verfyCodeEditText.getText().toString();
			String newPassword = passwordEditText.getText().toString();

			// A thrown check is swallowed and leaves isValid false, so it is handled like a failed
			// check.
			boolean isValid = false;
			try {
				isValid = CheckUtil.checkPassword(passwordEditText.getText().toString());
			} catch (SoftInfoException e) {
			}
			if(!isValid)
			{
				ToastUtil.showToast(false, ResetPasswordActivity.this, "密码介于5-20个字符之间");		   
			}
			else
			{
				// Disabled while the request runs so it cannot be submitted twice; it is
				// re-enabled only on failure.
				confirmButton.setEnabled(false);
				progressDialog.show();
				TWUserCenter.resetPasswordBySmsCodeInBackground(smsCode, newPassword,new UpdatePasswordCallback() {
					
					@Override
					public void done(AVException e) {
					    if(e!=null) {
					    	String errorString = TranslateAvException.getAvException(e);
					    	ToastUtil.showToast(false, ResetPasswordActivity.this, errorString);
					    	ToastUtil.showToast(true, ResetPasswordActivity.this, e.getMessage());
					    	progressDialog.dismiss();
					    	confirmButton.setEnabled(true);
					    }
					    else
					    {
					    	// On success this screen is not finished, and LoginActivity starts on
					    	// top of it.
					    	progressDialog.dismiss();
							Intent intent = new Intent(ResetPasswordActivity.this, LoginActivity.class);
							startActivity(intent);
					    }
					}
				});
				

			}
	    }
	});
	
	backRelativeLayout.setOnClickListener(new View.OnClickListener() {			
	    @Override
	    public void onClick(View v) {
	    	ResetPasswordActivity.this.finish();
	    }
	});

	resetLoginTextView.setOnClickListener(new View.OnClickListener() {			
	    @Override
	    public void onClick(View v) {
		Intent intent = new Intent(ResetPasswordActivity.this, LoginActivity.class);
		startActivity(intent);
	    }
	});
    }
    @Override
    protected void _initData() {
	
    }
    /**
     * Accepts Wi-Fi or mobile, shows the not-connected toast itself, and returns the result so
     * callers only need to return on false.
     */
    private boolean checkNetwork()
    {
	    boolean result=NetWorkMessageCenter.judgeResult(
			NetWorkMessageCenter
			.getInstance()
			.getNetworkState(ResetPasswordActivity.this),NetWorkMessageCenter.NETWORK_WIFI | NetWorkMessageCenter.NETWORK_MOBILE );
	    if(!result)
	    {
	    	ToastUtil.showToast(false, ResetPasswordActivity.this,"网络未连接");
	    }
	    return result;
    }

}
