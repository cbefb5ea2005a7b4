/*
 * Reports the logged-in user's state for one activity through a cloud function. The memory and
 * database sources return null and networkData discards the cloud result, so every call returns
 * null.
 */
package com.taltador.datacenter;

import com.avos.avoscloud.AVCloud;
import com.taltador.avos.model.BabyNannyAVModel;
import com.taltador.usercenter.TWUserCenter;

import java.util.HashMap;

public class JoinActivityCommand implements VisitDataInterface<Object>{
	String activityId;
	int state;

	public JoinActivityCommand(String activityId, int state) {
		this.activityId = activityId;
		this.state = state;
	}

	@Override
	public Object ramData() 
	{
		return null;
	}

	@Override
	public Object dbData() throws Exception {
		return null;
	}

	@Override
	public Object networkData() throws Exception {
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		BabyNannyAVModel user = TWUserCenter.getInstance().getCurrLoginUser();
		// Without a logged-in user no request is sent and the call returns null.
		if (user != null)
		{
			parameters.put("userId", user.getObjectId());
			parameters.put("activityId", activityId);
			parameters.put("state", state);
			
			AVCloud.callFunction("changeActivityUserState", parameters);
			
		}
		return null;
	}

}
