package com.taltador.datacenter;

import com.taltador.commons.FeedingType;
import com.taltador.db.ormlite.AvosOrmliteUtil;
import com.taltador.db.ormlite.DBService;
import com.taltador.db.ormlite.model.RecordDBModel;
import com.taltador.mipush.message.MMessageHelper;
import com.taltador.record.statistics.tool.GenerateWordI;

import java.util.HashMap;

/**
 * The database step stores the record unsynced; the network step sends it and marks it synced
 * with its server id. Both may run at once on the same record.
 */
public class AddNewRecordCommand implements VisitDataInterface<RecordDBModel> {
	RecordDBModel recordDBModel;
	String userId;

	public AddNewRecordCommand(RecordDBModel record, String currentUserId) {
		recordDBModel = record;
		userId = currentUserId;
		// Set here, so both steps see the same user and states even when they run at once.
		recordDBModel.setUserId(currentUserId);
		recordDBModel.setUpdateState(RecordDBModel.updateFail);//设置未同步状态
		recordDBModel.setDeleteFlag(RecordDBModel.deleteFalse);//设置未删除状态
	}

	@Override
	public RecordDBModel ramData() {
		return null;
	}

	@Override
	public RecordDBModel dbData() throws Exception {
		DBService.createFeedingRecord(recordDBModel, userId);
		return recordDBModel;
	}

	@Override
	public RecordDBModel networkData() throws Exception {
		HashMap<String, Object> hashSend = AvosOrmliteUtil.ormliteToHashMap(recordDBModel);
		hashSend.put("babyid", recordDBModel.getBabyId());
		hashSend.put("userid", userId);
		GenerateWordI generateWordI = FeedingType.getGenerateWordMethod(recordDBModel.getFeedType());
		if (generateWordI != null) {
			// Types without a word generator send no pushContent.
			hashSend.put("pushContent", generateWordI.generate(recordDBModel));
		}
		hashSend.put("pushTitle", recordDBModel.getTitle());
		// A failed send throws here, leaving the stored record marked updateFail.
		String objectId = MMessageHelper.saveFeedingInfoAndPushMsg(hashSend);
		recordDBModel.setObjectId(objectId);
		recordDBModel.setUpdateState(RecordDBModel.updateSuccess);//已同步
		// DBService locks on its class: a record not yet stored keeps these values for its insert
		synchronized (DBService.class) {
			if (recordDBModel.getId() != 0) {
				DBService.updateFeedingRecord(recordDBModel);
			}
		}
		return recordDBModel;
	}
}
