/*
 * Splash screen that picks an optional channel-specific logo from the app's manifest metadata and,
 * after about 1.5 seconds, opens the next screen and finishes. _initData sets mFirstLauchLogoId
 * from the channel value and _initView reads it, so the logo shows only if _initData has run
 * first. init starts a daemon Timer whose task posts a message to a Handler created on the calling
 * thread. That Handler then starts either the welcome or the main activity, depending on the
 * stored start mark.
 */
package com.taltador.ui;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.taltador.R;
import com.taltador.StartMark;
import com.taltador.StartMarkEnum;
import com.taltador.ui.base.BaseActivity;
import com.taltador.ui.base.ViewAnnotation;
import com.taltador.ui.login.LoginActivity;
import com.taltador.ui.main.MainActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动页
 */
public class OpenPageActivity extends BaseActivity{
    @ViewAnnotation(id=R.id.firstLauchLogo)
	ImageView firstLauchLogo;
    
    private int mFirstLauchLogoId =0; //带渠道号发布的首次启动logo的资源id
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	protected int _getLayoutId() {
		return R.layout.activity_openpage;
	}

	@Override
	protected void _initData() {
		try {
			ApplicationInfo appInfo = getPackageManager()  
				    .getApplicationInfo(getPackageName(),  
				            PackageManager.GET_META_DATA);  
			String channel = appInfo.metaData.getString("UMENG_CHANNEL");

			// Only two channel values map to a logo; any other value leaves the id at 0, which
			// _initView treats as no logo and hides the image.
			if (channel.equals("360Asistent")) {
				mFirstLauchLogoId = R.drawable.logo_360asistent;
			} else if (channel.equals("HuaWei")) {
				mFirstLauchLogoId = R.drawable.logo_huawei;
			} 
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	protected void _initView() {
		if ((mFirstLauchLogoId > 0) && (firstLauchLogo != null)) {
			firstLauchLogo.setImageResource(mFirstLauchLogoId); 
			
			firstLauchLogo.setVisibility(View.VISIBLE);
		} else {
			firstLauchLogo.setVisibility(View.INVISIBLE);
		}
	}
    
	  /**
     * 设置定时器
     * */
    public void init(){

    	final Handler handler = new Handler(){
    		@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				//数字1 代表 1.5秒之后就跳到首页，和第一次启动欢迎页
				if(msg.arg1==1){
					if(StartMark.readStartMark()== StartMarkEnum.FristTimeStart){//第一次使用此软件
						Intent intent = new Intent(OpenPageActivity.this,WelcomActivity.class);
            			startActivity(intent);
					}else{//不是第一次打开软件
						Intent intent = new Intent(OpenPageActivity.this,MainActivity.class);
            			startActivity(intent);
					}
				}
				
				//数字2 代表 1.5秒之后就跳到登录页
				if (msg.arg1==2) {
            	   Intent intent = new Intent(OpenPageActivity.this,LoginActivity.class);
            	   startActivity(intent);
				}
				
				// finish runs for any message, so the splash closes after whichever screen was
				// started.
				finish();
    		}
    	};
    	
    	// The timer would repeat every 500 ms after a 1500 ms delay, but the task cancels it on
    	// its first run, so one message is sent.
    	final Timer timer = new Timer(true);
    	  TimerTask task = new TimerTask() {  
              public void run() {  
            	  
            	    Message message = new Message();   
	            	message.arg1=1;  
	            	handler.sendMessage(message);
	            	timer.cancel();  	            
              }  
          };
          timer.schedule(task, 1500, 500);  
    }

	
}
