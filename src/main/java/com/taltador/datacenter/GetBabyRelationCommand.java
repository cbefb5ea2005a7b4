/*
 * Fetches the parents linked to one baby from a cloud function and turns each returned map into a
 * RelationDBModel. The memory and database sources always return null, so only networkData yields
 * data.
 */
package com.taltador.datacenter;

import com.avos.avoscloud.AVCloud;
import com.taltador.db.ormlite.AvosOrmliteUtil;
import com.taltador.db.ormlite.model.RelationDBModel;
import com.taltador.usercenter.TWUserCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetBabyRelationCommand implements VisitDataInterface<List<RelationDBModel>>{
	private String mBabyId = null;	
	public GetBabyRelationCommand(String babyId)
	{
		mBabyId = babyId;
	}
	@Override
	public List<RelationDBModel> ramData() {
		return null;
	}

	@Override
	public List<RelationDBModel> dbData() throws Exception {
		return null;
	}

	/**
	 * Shared across calls: networkData clears and refills this same list, so a list it returned
	 * earlier changes on the next call.
	 */
	List<RelationDBModel> list = new ArrayList<RelationDBModel>();

	@Override
	public List<RelationDBModel> networkData() throws Exception {
		
		// With no logged-in user or no baby id, no request is made.
		if (TWUserCenter.getInstance().getCurrLoginUser() == null || mBabyId == null)
		{
			return null;
		}else
		{
			
			HashMap<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("userId", TWUserCenter.getInstance().getCurrLoginUser().getObjectId());
			parameters.put("babyId", mBabyId);
			
			List<Map<String, Object>>  relation = AVCloud.callFunction("getParentByBabyId", parameters);
			list.clear();
			for(Map<String, Object> m : relation){
				RelationDBModel r = new RelationDBModel();
				AvosOrmliteUtil.hashMapToOrmLite(m, r);
				list.add(r);
			}
			return list;
		}
	}
}
