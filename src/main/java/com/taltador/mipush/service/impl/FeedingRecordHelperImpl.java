/*
 * Sends a user's push registration id to the cloud function editUserPushIdById through
 * MMessageHelper.avosFunction, always tagging it with deviceType "0". savePushIdFromMemery takes
 * the id cached in TWUserCenter and passes it, together with the logged-in user's object id, to
 * saveOrUpdateMPushId.
 */
package com.taltador.mipush.service.impl;

import android.os.Handler;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.taltador.mipush.message.MMessageHelper;
import com.taltador.mipush.service.FeedingRecordHelper;
import com.taltador.usercenter.TWUserCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedingRecordHelperImpl implements FeedingRecordHelper {
	static Handler handler;
	
	
	public static void setHandler(Handler handlers){
		handler = handlers;
	}

	public List<AVObject> getPushids(String babyid){
		final List<AVObject> users = new ArrayList<AVObject>();
		try {
			Thread t = new Thread() { 
				@Override
				public void run() { 
					AVQuery<AVObject> query = new AVQuery<>("GameScore");
					try {
						List<AVObject> list = query.find();
						System.out.println(list.size());
					} catch (AVException e) {
						e.printStackTrace();
					}
				} 
			};
			t.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return users;
	}

	/**
	 * 保存或者更新当前用户的推送id
	 */
	@Override
	public void saveOrUpdateMPushId(String userId, String regId) {
		// The keys userid, pushid and deviceType are what the cloud function receives, so renaming
		// any of them changes the request it sees.
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("userid", userId);
		parameters.put("pushid", regId);
		parameters.put("deviceType", "0");
		MMessageHelper.avosFunction("editUserPushIdById", parameters);
	}

	/**
	 * 获取缓存中的pushid，推送到服务器
	 */
	@Override
	public void savePushIdFromMemery() {
		TWUserCenter userCenter = TWUserCenter.getInstance();
		// The null check runs first so that a missing user center stops the test before isLogin is
		// called. getCurrLoginUser is reached only after isLogin returns true and the cached id is
		// non-empty.
		if(userCenter != null && userCenter.isLogin() && !MMessageHelper.isEmpty(userCenter.getPushId())){
			this.saveOrUpdateMPushId(userCenter.getCurrLoginUser().getObjectId(), userCenter.getPushId());
		}
		
	}



}
