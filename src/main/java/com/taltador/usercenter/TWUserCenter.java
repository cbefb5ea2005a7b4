/*
 * Wraps AVOSCloud account operations around one static user model, mModel: sign-up, phone login,
 * logout, SMS codes, password change and reset, and a daily status upload. getInstance creates the
 * singleton and loads the SDK's cached user. Sign-up and a successful login replace mModel, logout
 * clears it, and initlocalCurrentUser reloads it. Several methods check mModel first, either
 * throwing, returning false or returning an empty id, so a user must be loaded or signed in before
 * them. The push id is kept statically and copied onto the model when one is present.
 */
package com.taltador.usercenter;

import android.content.Context;
import android.text.TextUtils;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVMobilePhoneVerifyCallback;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.avos.avoscloud.SignUpCallback;
import com.avos.avoscloud.UpdatePasswordCallback;
import com.taltador.avos.model.BabyNannyAVModel;
import com.taltador.datacenter.TWDataCenter;
import com.taltador.mipush.message.MMessageHelper;
import com.brivorix.exception.SoftInfoException;
import com.brivorix.services.DateUtils;
import com.brivorix.services.PrefereceUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TWUserCenter{   
	private static TWUserCenter mUserCenter;
	private static BabyNannyAVModel mModel;
	private static String pushid_;
	
	private static Object mInitLock = new Object(); 

	private TWUserCenter(){
		
	}
	
	public static TWUserCenter getInstance(){  
		// The outer check skips locking once the instance exists. The inner one stops two threads
		// that both passed the outer check from each creating an instance.
		if(mUserCenter == null){
			synchronized(mInitLock){
				if(mUserCenter == null){
					mUserCenter = new TWUserCenter();
					// mModel is loaded here only when the singleton is first created; later logins
					// set it directly.
					mModel = (BabyNannyAVModel) BabyNannyAVModel.getCurrentUser();
				}
			}
		}
		return mUserCenter;
	}
	public static boolean hasCurrentUser(){
		synchronized (mInitLock) {
			// This reads the static model without calling getInstance. It reports false until
			// getInstance, a login, sign-up or initlocalCurrentUser has set mModel.
			if (mModel==null) {
				return false;
			}
			
			return true;
		}
	}
	
	/**
	 * 注册，用户名和密码是必须的，Phone可选
	 * @param usename
	 * @param password
	 * @param phone
	 * @param signupcallback
	 * @throws SoftInfoException
	 */
	 public void signUpInBackground(String usename,String password,String phone,SignUpCallback signupcallback) throws SoftInfoException{
		 // Phone is not checked and may be null. An empty username or password, or a missing
		 // callback, is rejected before any request.
		 if (usename==null||usename.equals("")||password==null||password.equals("")||signupcallback==null) {
			 throw new SoftInfoException("check input param !");
		 }
		 // mModel is replaced before the request runs, so isLogin is true from here on whatever
		 // the sign-up result.
		 mModel=new BabyNannyAVModel();
		 mModel.setUsername(usename);
		 mModel.setPassword(password);
		 mModel.setMobilePhoneNumber(phone);
		 mModel.signUpInBackground(signupcallback);
		
	 }
	 
	 public void logout(){
		 // The SDK session ends first, then cached data is reset, then the local model is cleared.
		 AVUser.logOut();
		 TWDataCenter.getInstance().resetDataCenter();
		 mModel=null;
	 }
	/**
	 *  验证手机号码
	 * @param phoneNumber
	 * @param verifycallback
	 * @throws SoftInfoException
	 */
	 public void verifyPhoneInBackground(final String phoneNumber,RequestMobileCodeCallback verifycallback) throws SoftInfoException{
		 if (mModel==null) {
			throw new SoftInfoException("sign up or login frist");
		}
		 mModel.requestMobilePhoneVerifyInBackgroud(phoneNumber, verifycallback);
	 }
 
	 public static void requestSMSCodeInBackground(String phone,RequestMobileCodeCallback back){
		AVOSCloud.requestSMSCodeInBackgroud(phone, back);
	}
	 public static void verifySMSCodeInBackground(String phoneNumber,String smsCode,AVMobilePhoneVerifyCallback back){
		 // The SDK gets the code first and the phone second, the reverse of this method's
		 // parameters.
		 AVOSCloud.verifySMSCodeInBackground(smsCode, phoneNumber, back);
	 }
	 /**
	  * 手机号登陆
	  * @param phonenumber
	  * @param password
	  * @param logInCallback
	  * @throws AVException
	  */
	public void loginInByPhoneBackground(String phonenumber,String password,final LogInCallback<BabyNannyAVModel> logInCallback)throws AVException{
		BabyNannyAVModel.loginByMobilePhoneNumberInBackground(phonenumber, password, 
				new LogInCallback<BabyNannyAVModel>() {

			public void done(BabyNannyAVModel model, AVException e) {
				// mModel changes only on success. The caller's callback, if any, gets the same
				// model and error either way.
				if (e==null) {
					mModel=model;
				}
				if (logInCallback!=null) {
					logInCallback.done(model, e);
				}
			}
		},BabyNannyAVModel.class);
	}
	
	/**
	 * update user status
	 * @param context
	 */
	public void updateUserStatus(final Context context) {
		String userId = TWUserCenter.getInstance().getCurrLoginUserId();
		// getCurrLoginUserId returns an empty string when no user is loaded, so this also covers
		// the logged-out case before getCurrLoginUser is used below.
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		
		//1.今天没有上传过状态才进行上传
		String visitDate = PrefereceUtil.getToSharedPreference(context, 
				"visitDate");
		Date lastVisitDate = null;
		Date currentDate = new Date();
		if (!TextUtils.isEmpty(visitDate)) {
			lastVisitDate = DateUtils.getFormatDate(visitDate, 
					"yyyyMMddHHmmss");
		}
		// The upload runs when no visit date is stored or when the stored date falls on another
		// day. E.g. a date saved earlier today skips the call, while one from yesterday makes it.
		if (lastVisitDate == null || 
				!DateUtils.isSameDay(lastVisitDate, currentDate)) {
			//2.上传状态
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", TWUserCenter.getInstance().getCurrLoginUser().getObjectId());
			AVCloud.callFunctionInBackground("updateUserStatus", params, 
					new FunctionCallback<Object>(){
				@Override
				public void done(Object object,AVException e){
					// The date is saved only on success, so a failed upload is retried on the next
					// call the same day.
					if (e == null) {
						String newVisitDate = 
								DateUtils.getFormattedString(new Date(),"yyyyMMddHHmmss");
						PrefereceUtil.saveToSharedPreference(context, 
								"visitDate", newVisitDate);
					}
				}
			});
		}
	}
	/**
	 * 程序启动调用一次，用于使用者主动更新当前user，如果初始化当前用户，则为true
	 */
	public boolean initlocalCurrentUser(){
		// This overwrites any model already held with the SDK's cached user, or with null when
		// there is none.
		mModel=BabyNannyAVModel.getCurrentUser(BabyNannyAVModel.class);
		if (mModel==null) {
			return false;
		}
		return true;
	}
	/**
	 * 更改用户密码
	 * @param oldPassword 旧密码
	 * @param newPassword 新密码
	 * @param callback 
	 * @return 是否有登陆用户
	 */
	public boolean updatePasswordInBackground(String oldPassword,String newPassword,UpdatePasswordCallback callback){
		if(mModel==null){
			return false;
		}
		mModel.updatePasswordInBackground(oldPassword, newPassword, callback);
		return true;
	}
	 /**
	  * 请求发送重置密码的短信验证码
	  * @param phoneNumber
	  * @param back
	  */
	public static void requestPasswordResetBySmsCodeInBackground(String phoneNumber,RequestMobileCodeCallback back){
		BabyNannyAVModel.requestPasswordResetBySmsCodeInBackground(phoneNumber, back);
	}
	 /**
	  * 用户找回密码，需要新密码和确认码
	  * @param code
	  * @param newpassword
	  * @param callback
	  */
 	public static void resetPasswordBySmsCodeInBackground(String code,String newpassword,UpdatePasswordCallback callback){
		BabyNannyAVModel.resetPasswordBySmsCodeInBackground(code, newpassword, callback);
	}
	
	/*************************以下函数必须在登陆或者注册后调用，否为为空******************************************/
	public BabyNannyAVModel getCurrLoginUser(){

		return mModel;
	}
	
	public String getCurrLoginUserId(){
	   return mModel!=null?mModel.getObjectId():"";
	}
	public boolean isLogin(){
		return mModel!=null;
	}
	public void setPushId(String push_id){
		// Empty ids are ignored. A model loaded later does not get the stored id from this class,
		// so setPushId must be called again after login.
		if (!MMessageHelper.isEmpty(push_id)) { 
			this.pushid_=push_id;
			if(mModel!=null)
		     mModel.setPushid(push_id);
		}
	}
	public String getPushId(){
		return pushid_;
	}
	
}
