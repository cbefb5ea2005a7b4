/*
 * Registers a new account by phone number in two taps. The code button validates and saves the
 * number, starts a 60-second countdown, and asks TWUserCenter to text a code; the signup button is
 * enabled only when that request succeeds. The signup button checks the password and verifies the
 * saved number against the typed code, then signs up, opens MainActivity and stores the push id. A
 * background Timer ticks once a second and posts to a main-thread Handler, which decrements
 * timeNow and restores the code button at zero.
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
import com.avos.avoscloud.AVMobilePhoneVerifyCallback;
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.avos.avoscloud.SignUpCallback;
import com.taltador.R;
import com.taltador.mipush.service.FeedingRecordHelper;
import com.taltador.mipush.service.impl.FeedingRecordHelperImpl;
import com.taltador.ui.base.BaseActivity;
import com.taltador.ui.base.ViewAnnotation;
import com.taltador.ui.main.MainActivity;
import com.taltador.usercenter.TWUserCenter;
import com.brivorix.exception.SoftInfoException;
import com.brivorix.messagecenter.DataMessageCenter;
import com.brivorix.messagecenter.NetWorkMessageCenter;
import com.brivorix.services.CheckUtil;
import com.brivorix.services.ToastUtil;
import com.brivorix.services.TranslateAvException;

import java.util.Timer;
import java.util.TimerTask;

public class SignupActivity extends BaseActivity
{
	/**标题栏返回按钮*/
	@ViewAnnotation(id = R.id.title_back_layout)
	RelativeLayout backRelativeLayout;
	
	/**已有账号登陆链接*/
	@ViewAnnotation(id = R.id.signup_login)
	TextView signupTextView;
	
	/**获取验证码按钮*/
	@ViewAnnotation(id = R.id.getverfycode_button)
	Button getverfyButton;
	/**注册按钮*/
	@ViewAnnotation(id = R.id.signup_button)
	Button signupButton;
	@ViewAnnotation(id = R.id.forget_password_textview)
	TextView forgetPasswordTextView;	
	
	/**手机号码*/
	@ViewAnnotation(id = R.id.phone_number_edittext)
	EditText phoneNumberEditText;
	/**密码*/
	@ViewAnnotation(id = R.id.password_edittext)
	EditText passwordEditText;
	/**验证码*/
	@ViewAnnotation(id = R.id.verfy_sms_edittext)
	EditText verfyCodeEditText;
	
	/**
	 * Non-cancelable dialog shown from the signup tap until verification or signup reports back;
	 * every failure and success path dismisses it.
	 */
	ProgressDialog progressDialog;
	/**
	 * Countdown length in seconds: the first tick fires at once, so the button shows 59S first and
	 * is restored after 60 ticks, when timeNow reaches 0.
	 */
	final int timeCountFinal = 60;
	/**
	 * Seconds left before the code button is usable again; set by the code click listener and
	 * decremented by the Handler, both on the main thread.
	 */
	volatile int timeNow = 0;
	Handler handler;
	Timer timer;
	TimerTask timerTask;
	
	@Override
	protected int _getLayoutId()
	{
		return R.layout.activity_signup;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The Handler must exist before startTimer's task posts to it.
		initHandler();
		initProgressDialog();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Cancels the countdown so no tick reaches the Handler after the activity is gone.
		stopTimer();
	}
	
	/** 获取验证码时保存的手机号码 */
	String phoneNumberSaveString = "";

	/**
	 * Cancels any earlier Timer so only one countdown runs. It then schedules a task on a daemon
	 * Timer that fires immediately and every 1000 ms, posting a message with arg1 = 1. The button
	 * text is changed in the Handler because this task runs off the main thread.
	 */
	public void startTimer()
	{
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		initHandler();
		timer = new  Timer(true);
		
		timerTask = new TimerTask() 
			{
				@Override
				public void run() {
					Message message = new Message();
					// arg1 = 1 is the tick marker that handleMessage checks for.
					message.arg1 = 1;
					handler.sendMessage(message);
				}
			};
		timer.schedule(
			timerTask,
			0,
			1000);
	}
	
	/**
	 * Cancels the Timer but keeps the field; startTimer replaces it, since a cancelled Timer
	 * cannot be scheduled again.
	 */
	public void stopTimer()
	{
		if (timer != null)
		{
			timer.cancel();//取消计时器，节省资源
		}		
	}

	@Override
	protected void _initData()
	{
		
	}

	public void initProgressDialog()
	{
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("登陆中...");
	}

	@SuppressLint("HandlerLeak")
	public void initHandler()
	{
		if(handler == null)
		{
			handler = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					super.handleMessage(msg);				
					if (msg.arg1 == 1)
					{
						timeNow -- ;
						// Stops the timer at zero so timeNow does not keep falling below it.
						if(timeNow <= 0)//获取验证码按钮恢复初始状态
						{
							stopTimer();
							getverfyButton.setText("获取验证码");
							getverfyButton.setEnabled(true);
						}
						else
						{
							getverfyButton.setText("重新获取"+timeNow+"S");
						}
					}
				}
			};
		}
	}
		
	@Override
	public void _initView()
	{
		// Signup stays disabled until a code request succeeds, so the user can't submit before a
		// code has been sent.
		signupButton.setEnabled(false);
		
		getverfyButton.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				if(checkNetwork())
				{
					boolean checkPhoneResult = false;//检查手机号码是否合法
					try
					{
						// The number is saved before validation, so a rejected number still
						// replaces the saved one.
						phoneNumberSaveString = phoneNumberEditText.getText().toString();
						checkPhoneResult = CheckUtil.checkPhoneNumber(phoneNumberSaveString);
					}
					catch(SoftInfoException softInfoException)
					{
						// If CheckUtil throws, checkPhoneResult stays false, so the format toast
						// below is shown as well.
						ToastUtil.showToast(true, SignupActivity.this, softInfoException.getMessage());
					}
					if(!checkPhoneResult)
					{
						ToastUtil.showToast(false, SignupActivity.this, "请检查号码格式");
					}
					else
					{
						// The button is disabled and the countdown started before the request, so
						// repeated taps during the 60 seconds can't ask for another code.
						timeNow = timeCountFinal;
						getverfyButton.setEnabled(false);
						startTimer();
						//请求短信验证码，请求成功后将注册按钮设置为可用
						TWUserCenter.requestSMSCodeInBackground(phoneNumberSaveString, new RequestMobileCodeCallback()
						{
							@Override
							public void done(AVException error)
							{
								// On failure the countdown is cancelled and the button restored at
								// once instead of after 60 seconds; signup stays disabled.
								if(error != null)
								{
									ToastUtil.showToast(false, SignupActivity.this, "发送未成功");
									ToastUtil.showToast(true, SignupActivity.this, error.getMessage());
									stopTimer();
									getverfyButton.setText("获取验证码");
									getverfyButton.setEnabled(true);
								}
								else
								{
									signupButton.setEnabled(true);
								}								
							}
						});//请求短信验证码
					}
				}					
			}
		});
		
		signupButton.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				if(checkNetwork())
				{
					// Final copy of the saved number so the nested signup callback can use it; the
					// password and code are read from their fields at tap time.
					final String verifiedPhoneNumber = phoneNumberSaveString;
					boolean checkPasswordResult = false;
					try
					{
						checkPasswordResult = CheckUtil.checkPassword(passwordEditText.getText().toString());
					}
					catch (SoftInfoException e1){}
		
					// A SoftInfoException from the check is swallowed and counts as an invalid
					// password, giving the same length toast.
					if(!checkPasswordResult)
					{
						ToastUtil.showToast(false, SignupActivity.this, "密码介于5-20个字符之间");
					}
					else
					{
						// Every failure branch below re-enables the button and dismisses the
						// dialog.
						signupButton.setEnabled(false);//注册过程中该按钮失效
						progressDialog.show();						
						//验证验证码，并注册账号
						TWUserCenter.verifySMSCodeInBackground(phoneNumberSaveString, verfyCodeEditText.getText().toString(), new AVMobilePhoneVerifyCallback()
						{
							@Override
							public void done(AVException exception)
							{
								// Any SoftInfoException thrown inside this block only resets the
								// dialog and the button, with no toast.
								try
								{
									if(exception != null)
									{
										ToastUtil.showToast(false, SignupActivity.this,TranslateAvException.getAvException(exception));
										ToastUtil.showToast(true, SignupActivity.this, exception.getMessage());	
										progressDialog.dismiss();
										signupButton.setEnabled(true);
									}
									else
									{
										//验证项正确，注册账号
										TWUserCenter.getInstance().signUpInBackground(verifiedPhoneNumber, passwordEditText.getText().toString(), verifiedPhoneNumber, new SignUpCallback()
										{					
											@Override
											public void done(AVException exception)
											{
												// Dialog and button are reset before branching, so
												// both outcomes leave them usable.
												progressDialog.dismiss();
												signupButton.setEnabled(true);
												if(exception != null)
												{
													// A failed signup logs the user center out before
													// the error toasts are shown.
													TWUserCenter.getInstance().logout();
													ToastUtil.showToast(false, SignupActivity.this,TranslateAvException.getAvException(exception));
													ToastUtil.showToast(true, SignupActivity.this, exception.getMessage());	
												}
												else
												{
													// This activity is not finished on success;
													// MainActivity is simply started over it.
													Intent intent = new Intent(SignupActivity.this,MainActivity.class);
													startActivity(intent);
													DataMessageCenter.getInstance().notifyDataChanged(DataMessageCenter.DATA_TOPIC.REFRESH_BABYINFO);
													
													FeedingRecordHelper feedingRecordHelper = new FeedingRecordHelperImpl();
													TWUserCenter userCenter = TWUserCenter.getInstance();
													String pushId = userCenter.getPushId();
													
														// Stores the push id against the object id of the
														// user who is now logged in.
														feedingRecordHelper.saveOrUpdateMPushId(userCenter.getCurrLoginUser().getObjectId(), pushId);
													
												}
											}
										});//注册账户
									}//验证未产生异常
								}
								catch (SoftInfoException e1)
								{
									progressDialog.dismiss();
									signupButton.setEnabled(true);
								}								
							}
						});
					}
				}					
			}
		});
		
		backRelativeLayout.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				finish();				
			}
		});
		
		signupTextView.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(SignupActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 检查当前网络连接。
	 * @return true：网络已连接；false：网络未连接
	 */
	private boolean checkNetwork()
	{
		int networkState = NetWorkMessageCenter.getInstance().getNetworkState(SignupActivity.this);
		boolean resultBoolean = false;
		// Either network kind counts as connected for the value returned by getNetworkState.
		if(NetWorkMessageCenter.judgeResult(networkState, NetWorkMessageCenter.NETWORK_WIFI | NetWorkMessageCenter.NETWORK_MOBILE))
		{
			resultBoolean = true;
		}
		else
		{
			// Callers do nothing further on false, so this toast is the only feedback when
			// offline.
			ToastUtil.showToast(false, SignupActivity.this, "网络未连接");
			resultBoolean = false;
		}
		return resultBoolean;
	}
}
