/*
 * Holds one baby–family relation row from the BabyRelation table: each public field carries an
 * annotation naming that table and a column, and the getters and setters read and write the fields
 * directly. Equality and hashing use relationId alone, so sets and maps treat two copies of one
 * relation as the same entry even when their state or privilege differ.
 */
package com.taltador.db.ormlite.model;

import com.taltador.db.ormlite.AvosToOrmLiteAnnotation;

import java.io.Serializable;

/**
 * 宝宝和家人的关系, 只从网络取得, 不存本地
 * 
 */
public class RelationDBModel implements Serializable {
	private static final long serialVersionUID = 1L;

	// 关系id
	@AvosToOrmLiteAnnotation(avosTable = "BabyRelation", name = "relationId")
	public String relationId;

	// 家人的用户id
	@AvosToOrmLiteAnnotation(avosTable = "BabyRelation", name = "parentId")
	public String parentId;

	// 关系类型 BB, MM ... UN
	@AvosToOrmLiteAnnotation(avosTable = "BabyRelation", name = "roleType")
	public String roleType;

	// 关系名称
	@AvosToOrmLiteAnnotation(avosTable = "BabyRelation", name = "roleName")
	public String roleName;

	// 状态 0 同意, 2 等待同意, -1 删除, -2 拒绝
	@AvosToOrmLiteAnnotation(avosTable = "BabyRelation", name = "state")
	public int state;

	// 权限 0 管理, 1 记录, 2 查看
	@AvosToOrmLiteAnnotation(avosTable = "BabyRelation", name = "privilege")
	public int privilege;

	// 来访次数
	@AvosToOrmLiteAnnotation(avosTable = "BabyRelation", name = "visitCount")
	public int visitCount;

	// 最后来访时间, AVOS的UTC日期文字
	@AvosToOrmLiteAnnotation(avosTable = "BabyRelation", name = "updatedAt")
	public String updatedAt;

	public String getRelationId() {
		return relationId;
	}

	public String getParentId() {
		return parentId;
	}

	public String getRoleType() {
		return roleType;
	}

	public void setRoleType(String roleType) {
		this.roleType = roleType;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getPrivilege() {
		return privilege;
	}

	public void setPrivilege(int privilege) {
		this.privilege = privilege;
	}

	public int getVisitCount() {
		return visitCount;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	// 同一个relationId即为同一个关系
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Comparing classes rather than using instanceof means a subclass instance never equals a
		// RelationDBModel, which keeps equals symmetric.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		RelationDBModel other = (RelationDBModel) obj;
		// Two objects whose relationId are both null count as equal.
		return relationId == null ? other.relationId == null : relationId.equals(other.relationId);
	}

	@Override
	public int hashCode() {
		// A null id hashes to 0, which matches equals treating all null ids as one value.
		return relationId == null ? 0 : relationId.hashCode();
	}
}
