/*
 * Login screen: the login button checks connectivity, then validates phone number and password
 * with CheckUtil, shows a non-cancelable progress dialog and starts a background phone login
 * through TWUserCenter. On success the callback sets the baby-info dirty flag, opens MainActivity,
 * saves the current user's object id with the push id through FeedingRecordHelperImpl, and
 * broadcasts a baby-info refresh through DataMessageCenter. The other views open the
 * reset-password or signup screens, or finish the activity. The annotated view fields are assigned
 * nowhere here, so they rely on BaseActivity filling them from the layout before _initView
 * attaches listeners.
 */
package com.taltador.ui.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.LogInCallback;
import com.taltador.R;
import com.taltador.avos.model.BabyNannyAVModel;
import com.taltador.datacenter.TWDataCenter;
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

public class LoginActivity extends BaseActivity{

    @ViewAnnotation(id = R.id.title_back_layout)
    RelativeLayout backRelativeLayout;
    @ViewAnnotation(id = R.id.login_button)
    Button loginButton;
    @ViewAnnotation(id = R.id.signup)
    TextView signupTextView;
    @ViewAnnotation(id = R.id.phone_number_edittext)
    EditText phoneNumberEditText;
    @ViewAnnotation(id = R.id.password_edittext)
    EditText passwordEditText;
    @ViewAnnotation(id = R.id.forget_password_textview)
    TextView forgetPasswordTextView;

    /**
     * Created anew on each login attempt that passes validation; the login callback and the catch
     * path both dismiss whichever dialog this field holds at that moment.
     */
    ProgressDialog progressDialog;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {	
        super.onCreate(savedInstanceState);	
    }
    @Override
    protected int _getLayoutId() {
        return R.layout.activity_login;
    }
    
     @Override
    protected void _initView() {
	loginButton.setOnClickListener(new View.OnClickListener() {			
	    @Override
	    public void onClick(View v) {
		// Either network kind counts as connected; any failure here stops the click before any
		// input is read or a dialog is shown.
		boolean isConnect=NetWorkMessageCenter.judgeResult(
			NetWorkMessageCenter
			.getInstance()
			.getNetworkState(LoginActivity.this),NetWorkMessageCenter.NETWORK_WIFI | NetWorkMessageCenter.NETWORK_MOBILE );
	    	if(!isConnect)
	    	{
	    		ToastUtil.showToast(false, LoginActivity.this,"网络未连接");
	    		return;
	    	}
		// Text is read without trimming, so the checks below treat leading or trailing spaces as
		// part of the input.
		String phoneNumber=phoneNumberEditText.getText().toString();
		String password=passwordEditText.getText().toString();
		// The phone number is checked before the password, so when both are invalid only the
		// phone-format toast appears.
		try {
		    CheckUtil.checkPhoneNumber(phoneNumber);
		} catch (SoftInfoException e1) {
		    e1.printStackTrace();
		    ToastUtil.showToast(false,
			    LoginActivity.this, 
			    "请检查号码格式");		    
		    return;
		}
		
		try {
		    CheckUtil.checkPassword(password);
		} catch (SoftInfoException e1) {
		    e1.printStackTrace();
		    ToastUtil.showToast(false,
			    LoginActivity.this, 
			    "密码介于5-20个字符之间");
		    return;
		}
		// setCancelable(false) keeps the back key from closing the dialog; it stays up until the
		// login callback or the catch below dismisses it.
		progressDialog = new ProgressDialog(LoginActivity.this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("登录中...");
		progressDialog.show();
		try {
		    TWUserCenter
		    .getInstance()
		    .loginInByPhoneBackground(phoneNumber,
			    password,
			    new LogInCallback<BabyNannyAVModel>() {

				@Override
				public void done(BabyNannyAVModel user,
					AVException avException) {
				    progressDialog.dismiss();
				    // Any login error is translated to a message and returns here, leaving the
				    // user on this screen with the fields as typed.
				    if (avException != null) {
				    	String errorString = TranslateAvException
				    			.getAvException(avException);
				    	ToastUtil.showToast(false,
				    			LoginActivity.this,
				    			errorString);				    	
				    	return;
				    }				    
				    // The shared dirty flag is set before MainActivity is started and before the
				    // refresh broadcast below.
				    TWDataCenter.isBabyInfoDirty=TWDataCenter.DATADIRTY;
				    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
				    startActivity(intent);
				    // This activity is not finished after starting the main screen, so pressing
				    // back from there returns here.
				    FeedingRecordHelper feedingRecordHelper=new FeedingRecordHelperImpl();
				    TWUserCenter userCenter=TWUserCenter.getInstance();
				    feedingRecordHelper.saveOrUpdateMPushId(
					    userCenter.getCurrLoginUser().getObjectId(),
					    userCenter.getPushId());
				    // The refresh broadcast goes out last, after the flag is set and the push-id
				    // save has been requested.
				    DataMessageCenter
				    .getInstance()	
				    .notifyDataChanged(DataMessageCenter.DATA_TOPIC.REFRESH_BABYINFO);			    
				}

			    });
		} catch (AVException e) {
		    // Reached only if the login call throws synchronously; the exception text is shown and
		    // the dialog is closed so the screen is usable again.
		    e.printStackTrace();
		    ToastUtil.showToast(true,LoginActivity.this, e.toString());
		    progressDialog.dismiss();
		} 
		
	    }
	});
	
	// The reset screen is started on top of this one without finishing it.
	forgetPasswordTextView.setOnClickListener(new View.OnClickListener() {			
	    @Override
	    public void onClick(View v) {
		Intent intent = new Intent(LoginActivity.this, ResetPasswordActivity.class);
		startActivity(intent);
		
	    }
	});
	
	// The signup screen is likewise started without finishing this one.
	signupTextView.setOnClickListener(new View.OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {
		Intent intent = new Intent(LoginActivity.this, SignupActivity.class);
		startActivity(intent);
	    }
	});
	backRelativeLayout.setOnClickListener(new View.OnClickListener() {			
	    @Override
	    public void onClick(View v) {
	    	LoginActivity.this.finish();
	    }
	});
    }
    /**
     * Nothing is loaded here; all of the screen's work happens in the click handlers.
     */
    @Override
    protected void _initData() {
	
    }
}
