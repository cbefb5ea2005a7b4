/*
 * Maps one row of the ORMLite table baby_info to a baby profile whose fields the annotations tie
 * to two remote tables. BabyInfo supplies the id, name, dates, sex, photo, creator and invite
 * code, while BabyRelation supplies the role type, role name and privilege. The fields are public
 * and are also reachable through plain getters and setters, which read and write them directly
 * with no checks.
 */
package com.taltador.db.ormlite.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.taltador.db.ormlite.AvosToOrmLiteAnnotation;

import java.util.Date;

/**
 * 宝贝数据
 * 
 */
@DatabaseTable(tableName = "baby_info")
public class BabyDBModel {
	// 宝贝id
	@DatabaseField(id = true)
	@AvosToOrmLiteAnnotation(avosTable = "BabyInfo", name = "objectId")
	public String objectId;

	// 用户id
	@DatabaseField
	public String userid;

	// 宝宝昵称
	@DatabaseField(defaultValue = "")
	@AvosToOrmLiteAnnotation(avosTable = "BabyInfo", name = "name")
	public String name;

	// 宝宝出生日期
	@DatabaseField
	@AvosToOrmLiteAnnotation(avosTable = "BabyInfo", name = "birthDay")
	public Date birthDay;

	// 怀孕预产期
	@DatabaseField
	@AvosToOrmLiteAnnotation(avosTable = "BabyInfo", name = "expectedDate")
	public Date expectedDate;

	// 性别
	@DatabaseField(defaultValue = "")
	@AvosToOrmLiteAnnotation(avosTable = "BabyInfo", name = "sex")
	public String sex;

	// 宝宝头像
	@DatabaseField(defaultValue = "")
	@AvosToOrmLiteAnnotation(avosTable = "BabyInfo", name = "photo")
	public String photo;

	// 创建人
	@DatabaseField(defaultValue = "")
	@AvosToOrmLiteAnnotation(avosTable = "BabyInfo", name = "createUserId")
	public String createUserId;

	// 邀请码
	@DatabaseField(defaultValue = "")
	@AvosToOrmLiteAnnotation(avosTable = "BabyInfo", name = "inviteCode")
	public String inviteCode;


	// 操作人roleType
	@DatabaseField(defaultValue = "UN")
	@AvosToOrmLiteAnnotation(avosTable = "BabyRelation", name = "roleType")
	public String roleType;

	// 操作人roleName
	@DatabaseField(defaultValue = "未设置")
	@AvosToOrmLiteAnnotation(avosTable = "BabyRelation", name = "roleName")
	public String roleName;

	// 操作人权限
	@DatabaseField(defaultValue = "3")
	@AvosToOrmLiteAnnotation(avosTable = "BabyRelation", name = "privilege")
	public int privilege;

	/**
	 * The stored Date object itself is returned, so a caller that changes it changes this model
	 * too.
	 */
	public Date getBirthDay() {
		return birthDay;
	}

	public String getCreateUserId() {
		return createUserId;
	}

	public Date getExpectedDate() {
		return expectedDate;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public String getName() {
		return name;
	}

	public String getObjectId() {
		return objectId;
	}

	public String getPhoto() {
		return photo;
	}

	/**
	 * An instance built in Java starts with privilege 0 until it is set or loaded, whatever the
	 * column default is.
	 */
	public int getPrivilege() {
		return privilege;
	}

	public String getRoleName() {
		return roleName;
	}

	/**
	 * Role type, role name and privilege come from BabyRelation rather than BabyInfo, and their
	 * columns default to UN, 未设置 and 3.
	 */
	public String getRoleType() {
		return roleType;
	}

	public String getSex() {
		return sex;
	}

	/**
	 * Unlike every other field, userid carries no remote-table annotation, so nothing in this
	 * class ties it to a remote column.
	 */
	public String getUserid() {
		return userid;
	}

	public void setBirthDay(Date birthDay) {
		this.birthDay = birthDay;
	}

	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}

	public void setExpectedDate(Date expectedDate) {
		this.expectedDate = expectedDate;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * objectId is the table's primary key, so changing it on a loaded instance makes a later
	 * update by id address a different row.
	 */
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setPrivilege(int privilege) {
		this.privilege = privilege;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setRoleType(String roleType) {
		this.roleType = roleType;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

}
