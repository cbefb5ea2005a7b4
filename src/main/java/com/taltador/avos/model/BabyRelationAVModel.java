/*
 * Accessors for the BabyRelation cloud class, linking a parent id to a baby id through string
 * columns. State and privilege are kept as Numbers whose meaning is set by the callers.
 */
package com.taltador.avos.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

@AVClassName("BabyRelation")
@Deprecated
public class BabyRelationAVModel extends AVObject {

	// 家长ID
	public String getparentId() {
		return getString("parentId");
	}

	public void setparentId(String parentId) {
		put("parentId", parentId);
	}

	// 宝贝ID
	public String getbabyId() {
		return getString("babyId");
	}

	public void setbabyId(String babyId) {
		put("babyId", babyId);
	}

	// 状态
	public Number getstate() {
		return getNumber("state");
	}

	public void setstate(Number state) {
		put("state", state);
	}

	// 权限
	public Number getprivilege() {
		return getNumber("privilege");
	}

	public void setprivilege(Number privilege) {
		put("privilege", privilege);
	}
}
