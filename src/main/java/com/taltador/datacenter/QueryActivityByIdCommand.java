/*
 * Fetches one activity as a raw map from a cloud function, passing the logged-in user's id and the
 * activity id. The memory and database sources return null.
 */
package com.taltador.datacenter;

import com.avos.avoscloud.AVCloud;
import com.taltador.avos.model.BabyNannyAVModel;
import com.taltador.usercenter.TWUserCenter;

import java.util.HashMap;
import java.util.Map;

/*
 * 	本地没有数据直接从服务器获得
 */
public class QueryActivityByIdCommand implements  VisitDataInterface<Map<String, Object>>
{

	String activityId;

	public QueryActivityByIdCommand(String activityId) {
		this.activityId = activityId;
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
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		BabyNannyAVModel user = TWUserCenter.getInstance().getCurrLoginUser();
		// Stays null when no user is logged in, since the request is then skipped; otherwise it
		// holds whatever map the cloud function returns.
		Map<String, Object> activity = null;
		if (user != null)
		{
			parameters.put("userId", user.getObjectId());
			parameters.put("activityId", activityId);
			
			activity = AVCloud.callFunction("queryActivityById", parameters);
			
		}
		return activity;
	}

}
