/*
 * Two-way sync of feeding records. networkData first uploads every locally unsynced record in one
 * batch call, then writes back the server ids and marks those rows as synced. Next it downloads
 * the server's records for the baby and date range and merges them into the local database. It
 * returns the local query for that range.
 */
package com.taltador.datacenter;

import com.avos.avoscloud.AVCloud;
import com.taltador.db.ormlite.AvosOrmliteUtil;
import com.taltador.db.ormlite.DBService;
import com.taltador.db.ormlite.model.RecordAVModelVO;
import com.taltador.db.ormlite.model.RecordDBModel;
import com.taltador.recordutil.RecordConvert;
import com.taltador.usercenter.TWUserCenter;
import com.brivorix.services.LogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SyncDataCommand implements VisitDataInterface<List<RecordDBModel>>
{
	String userId;
	String babyId;
	Date startDate;
	Date endDate;

	final int count = 0;
	final int limit = 100;

	public SyncDataCommand(String userId, String babyId, Date startDate, Date endDate)
	{
		this.userId = userId;
		this.babyId = babyId;
		this.startDate = startDate;
		this.endDate = endDate;
	}

	@Override
	public List<RecordDBModel> ramData()
	{
		return null;
	}

	@Override
	public List<RecordDBModel> dbData() throws Exception
	{
		return null;
	}

	@Override
	public List<RecordDBModel> networkData() throws Exception
	{

		List<RecordDBModel> notSyncList = DBService.getNotSyncRecordDBModel();
		List<RecordDBModel> sentList = new ArrayList<RecordDBModel>();

		HashMap<String, String> updateParameters = new HashMap<String, String>();
		// Collects each record's JSON followed by a comma, so two records give {...},{...},. With
		// nothing unsynced, an empty string is sent.
		String value = "";
		for (int i = 0; i < notSyncList.size(); i++)
		{
			try
			{
				RecordDBModel recordDBModel = notSyncList.get(i);
				RecordAVModelVO recordAVModelVO = new RecordAVModelVO();
				recordAVModelVO.setObjectId(recordDBModel.getObjectId());
				// Concatenation with an empty string turns a null baby id, title, user id or role
				// name into the text null.
				recordAVModelVO.setBabyId(recordDBModel.getBabyId() + "");
				recordAVModelVO.setTitle("" + recordDBModel.getTitle());
				recordAVModelVO.setUserId(recordDBModel.getUserId() + "");
				recordAVModelVO.setContent(recordDBModel.getContent());
				// A missing start time goes out as 0 epoch milliseconds.
				if (recordDBModel.getStartTime() != null)
				{
					recordAVModelVO.setStartTime(recordDBModel.getStartTime().getTime());
				} else
				{
					recordAVModelVO.setStartTime(0L);
				}
				recordAVModelVO.setDeleteFlag(recordDBModel.getDeleteFlag());
				recordAVModelVO.setFeedType(recordDBModel.getFeedType());
				recordAVModelVO.setCreateRoleName("" + recordDBModel.getCreateRoleName());
				value += RecordConvert.objectToJson(recordAVModelVO) + ",";
				sentList.add(recordDBModel);
			} catch (Exception e)
			{
				// A record that fails to convert is only logged. It is left out of sentList, so it
				// is neither sent nor marked as synced here.
				LogUtil.d("exception", e.toString());
			}

		}
		LogUtil.d("msg", value);
		updateParameters.put("objects", value);
		List<String> objectIds = AVCloud.callFunction("batchSaveRecordInfo", updateParameters);

		// Only the records sent are marked as synced, each with the server id the batch returns for
		// it, in the order sent.
		for (int i = 0; i < sentList.size(); i++)
		{
			sentList.get(i).setObjectId(objectIds.get(i));
			sentList.get(i).setUpdateState(RecordDBModel.updateSuccess);
			DBService.updateFeedingRecord(sentList.get(i));
		}

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("beginTime", startDate.getTime());
		params.put("endTime", endDate.getTime());
		// The download uses the current login user's id, not the userId field, and it needs a
		// logged-in user and non-null dates.
		params.put("userId", TWUserCenter.getInstance().getCurrLoginUser().getObjectId());
		params.put("babyId", babyId);

		List<HashMap<String, Object>> lists = AVCloud.callFunction("queryRecordInfoByStartTime", params);

		List<RecordDBModel> recordDBModels = new ArrayList<RecordDBModel>();
		for (int i = 0; i < lists.size(); i++)
		{
			RecordDBModel recordDBModel = new RecordDBModel();
			AvosOrmliteUtil.hashMapToOrmLite(lists.get(i), recordDBModel);
			// Downloaded records get the same synced state as the uploaded ones before the merge.
			recordDBModel.setUpdateState(RecordDBModel.updateSuccess);
			recordDBModels.add(recordDBModel);
		}
		DBService.syncRecordDBModels(recordDBModels, babyId);

		// The result is read back from the local database after both phases, so it reflects both
		// the uploaded ids and the merged server rows.
		return DBService.queryFeedingRecord(babyId, startDate, endDate);

	}
}
