/*
 * Plain record sent to the server when syncing, with setters only; Gson reads the private fields
 * directly by name.
 */
package com.taltador.db.ormlite.model;

/**
 * 同步时发给服务器的记录, 由Gson转成json, 字段名即FeedingRecords的键
 */
public class RecordAVModelVO {
	// 服务器上已有的记录才有
	private String objectId;
	private String babyId;
	private String title;
	private String userId;
	private String content;
	// 毫秒
	private long startTime;
	/**
	 * Sent as a plain number; if never set, it goes out as 0, and so does startTime.
	 */
	private int deleteFlag;
	private int feedType;
	private String createRoleName;

	/**
	 * By Gson's default, a null objectId is left out of the JSON rather than sent as null.
	 */
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public void setBabyId(String babyId) {
		this.babyId = babyId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setDeleteFlag(int deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	public void setFeedType(int feedType) {
		this.feedType = feedType;
	}

	public void setCreateRoleName(String createRoleName) {
		this.createRoleName = createRoleName;
	}
}
