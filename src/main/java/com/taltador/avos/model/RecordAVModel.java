/*
 * Accessors for the FeedingRecords cloud class. Each record ties a user id and a baby id to a
 * title, a content string, a start time and two integer delete columns, deleteStatus and
 * deleteFlag, which are read and written independently.
 */
package com.taltador.avos.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

import java.util.Date;

@AVClassName("FeedingRecords")
@Deprecated
public class RecordAVModel extends AVObject {
	// 记录ID
	public String getobjectId() {
		// Returns the inherited objectId field directly rather than reading a stored column.
		return objectId;
	}

	// 用户ID
	public String getuserId() {
		return getString("userId");
	}

	public void setuserId(String userId) {
		put("userId", userId);
	}

	// 记录标题
	public String gettitle() {
		return getString("title");
	}

	public void settitle(String title) {
		put("title", title);
	}

	// 记录详细内容JSON串
	public String getcontent() {
		return getString("content");
	}

	public void setcontent(String content) {
		put("content", content);
	}

	// 当前事件开始时间
	public Date getstartTime() {
		return getDate("startTime");
	}

	public void setstartTime(Date startTime) {
		put("startTime", startTime);
	}

	// 删除状态
	public int getdeleteStatus() {
		// Kept apart from deleteFlag below; no accessor here touches the other column.
		return getInt("deleteStatus");
	}

	public void setdeleteStatus(int deleteStatus) {
		put("deleteStatus", deleteStatus);
	}

	// 宝贝ID
	public String getbabyId() {
		return getString("babyId");
	}

	public void setbabyId(String babyId) {
		put("babyId", babyId);
	}

	// 删除标记
	public int getdeleteFlag() {
		return getInt("deleteFlag");
	}

	public void setdeleteFlag(int deleteFlag) {
		put("deleteFlag", deleteFlag);
	}
}
