/*
 * User subclass that keeps its push id in the user record's push_id column.
 */
package com.taltador.avos.model;

import com.avos.avoscloud.AVUser;

public class BabyNannyAVModel extends AVUser {

	// 推送id
	public String getPushid() {
		return getString("push_id");
	}

	public void setPushid(String push_id) {
		put("push_id", push_id);
	}

}
