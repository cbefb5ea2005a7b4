package com.taltador.mipush.service;

/**
 * 推送 操作
 */
public interface FeedingRecordHelper {

	
	/**
	 * 更新推送id
	 * @param objid
	 * @param mRegId
	 */
	public void saveOrUpdateMPushId(String objid, String mRegId);
	
	/**
	 * 将内存的pushid保存到库
	 */
	public void savePushIdFromMemery();
}
