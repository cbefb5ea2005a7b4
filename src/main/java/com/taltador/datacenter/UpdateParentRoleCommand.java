/*
 * Changes the current user's role name and type for a baby by calling the updateParentRole cloud
 * function. Only networkData does any work, and it returns the function's result map unchanged.
 */
package com.taltador.datacenter;

import com.avos.avoscloud.AVCloud;
import com.taltador.usercenter.TWUserCenter;

import java.util.HashMap;
import java.util.Map;

public class UpdateParentRoleCommand implements VisitDataInterface<Map<String, Object>> {
	String roleName;
	String roleType;
	String babyId;
	/**
	 * Parameter order is babyId, roleName, roleType, which is the order
	 * TWDataCenter.updateParentRole passes them in.
	 */
	public UpdateParentRoleCommand(String babyId,String roleName, String roleType) {
		this.roleName = roleName;
		this.roleType = roleType;
		this.babyId = babyId;
	}

	@Override
	public Map<String, Object> ramData() {
		return null;
	}

	@Override
	public Map<String, Object> dbData() throws Exception {
		return null;
	}

	@Override
	public Map<String, Object> networkData() throws Exception {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put(
				"userId",
				TWUserCenter.getInstance().getCurrLoginUser()
						.getObjectId());
		parameters.put("babyId", babyId);
		parameters.put("roleType", roleType);
		parameters.put("roleName", roleName);

		return AVCloud.callFunction("updateParentRole",
				parameters);
	}

}
