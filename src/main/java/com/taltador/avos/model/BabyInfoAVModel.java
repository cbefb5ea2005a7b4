/*
 * Typed accessors over a cloud object in the BabyInfo class, where each getter reads one named
 * column and each setter writes it. Sex, name, photo, invite code and creator id are strings, the
 * expected date and birthday are Dates, and visit count is an int. Setters change only the local
 * object until it is saved.
 */
package com.taltador.avos.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

import java.util.Date;

@AVClassName("BabyInfo")
@Deprecated
public class BabyInfoAVModel extends AVObject {

	// 性别
	public String getsex() {
		return getString("sex");
	}

	public void setsex(String sex) {
		put("sex", sex);
	}

	// 宝贝ID
	public String getobjectId() {
		// Returns the inherited objectId field directly rather than reading a stored column.
		return objectId;
	}

	// 预产期
	public Date getexpectedDate() {
		return getDate("expectedDate");
	}

	public void setexpectedDate(Date date) {
		put("expectedDate", date);
	}

	// 宝贝名
	public String getname() {
		return getString("name");
	}

	public void setname(String name) {
		put("name", name);
	}

	// 生日
	public Date getbirthDay() {
		return getDate("birthDay");
	}

	public void setbirthDay(Date birthDay) {
		put("birthDay", birthDay);
	}

	// 头像
	public String getphoto() {
		return getString("photo");
	}

	public void setphoto(String photo) {
		put("photo", photo);
	}

	// 邀请码
	public String getinviteCode() {
		return getString("inviteCode");
	}

	public void setinviteCode(String inviteCode) {
		put("inviteCode", inviteCode);
	}

	// 创建者ID
	public String getcreateUserId() {
		return getString("createUserId");
	}

	public void setcreateUserId(String createUser) {
		put("createUserId", createUser);
	}
	
	// 宝宝访问历史状态
	public int getvisitCount() {
		return getInt("visitCount");
	}

	public void setvisitCount(int visitCount) {
		put("visitCount", visitCount);
	}
}
