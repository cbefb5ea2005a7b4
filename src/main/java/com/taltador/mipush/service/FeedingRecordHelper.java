package com.taltador.mipush.service;

/**
 * 推送 操作
 */
public interface FeedingRecordHelper {

	
	/**
	 * 更新推送id
	 * @param userId
	 * @param regId
	 */
	public void saveOrUpdateMPushId(String userId, String regId);
	
	/**
	 * 将内存的pushid保存到库
	 */
	public void savePushIdFromMemery();
}
