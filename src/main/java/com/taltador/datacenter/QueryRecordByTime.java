/*
 * Gives a baby's records between two dates, either straight from the local database or after
 * refreshing that database from the server. networkData downloads the range, marks each record as
 * synced, merges the records into local storage for the baby, and then re-reads the database, so
 * both paths return rows in the same form.
 */
package com.taltador.datacenter;

import com.avos.avoscloud.AVCloud;
import com.taltador.db.ormlite.AvosOrmliteUtil;
import com.taltador.db.ormlite.DBService;
import com.taltador.db.ormlite.model.RecordDBModel;
import com.taltador.usercenter.TWUserCenter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class QueryRecordByTime implements VisitDataInterface<List<RecordDBModel>>
{
	Date startDate;
	Date endDate;
	String babyId;

	public QueryRecordByTime(String babyId, Date startDate, Date endDate)
	{
		this.startDate = startDate;
		this.endDate = endDate;
		this.babyId = babyId;
	}

	@Override
	public List<RecordDBModel> ramData()
	{
		return null;
	}

	@Override
	public List<RecordDBModel> dbData() throws Exception
	{
		return DBService.queryFeedingRecord(babyId, startDate, endDate);
	}

	@Override
	public List<RecordDBModel> networkData() throws Exception
	{

		HashMap<String, Object> params = new HashMap<String, Object>();
		// Dates go out as epoch milliseconds. Both dates and a logged-in user must be non-null, as
		// each is used without a check.
		params.put("beginTime", startDate.getTime());
		params.put("endTime", endDate.getTime());
		params.put("userId", TWUserCenter.getInstance().getCurrLoginUser().getObjectId());
		params.put("babyId", babyId);

		List<HashMap<String, Object>> lists = AVCloud.callFunction("queryRecordInfoByStartTime", params);

		List<RecordDBModel> recordDBModels = new ArrayList<RecordDBModel>();
		for (int i = 0; i < lists.size(); i++)
		{
			RecordDBModel recordDBModel = new RecordDBModel();
			AvosOrmliteUtil.hashMapToOrmLite(lists.get(i), recordDBModel);
			recordDBModel.setUpdateState(RecordDBModel.updateSuccess);
			recordDBModels.add(recordDBModel);
		}
		DBService.syncRecordDBModels(recordDBModels, babyId);

		// The result comes from the database after the merge, not from the downloaded list itself.
		return DBService.queryFeedingRecord(babyId, startDate, endDate);

	}
}
