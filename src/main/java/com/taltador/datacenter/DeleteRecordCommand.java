/*
 * Deletes a record as a soft delete: the row is kept with its delete flag set, updated in the
 * database, sent through MMessageHelper, then updated again as synced.
 */
package com.taltador.datacenter;

import com.taltador.db.ormlite.AvosOrmliteUtil;
import com.taltador.db.ormlite.DBService;
import com.taltador.db.ormlite.model.RecordDBModel;
import com.taltador.mipush.message.MMessageHelper;

import java.util.HashMap;

/**
 * Marks the record deleted locally first, so the delete survives a failed send, then on the
 * server.
 */
public class DeleteRecordCommand implements VisitDataInterface<RecordDBModel> {
	RecordDBModel recordDBModel;
	String userId;

	public DeleteRecordCommand(RecordDBModel record, String currentUserId) {
		recordDBModel = record;
		userId = currentUserId;
	}

	@Override
	public RecordDBModel ramData() {
		return null;
	}

	@Override
	public RecordDBModel dbData() throws Exception {
		return null;
	}

	@Override
	public RecordDBModel networkData() throws Exception {
		recordDBModel.setDeleteFlag(RecordDBModel.deleteTrue);
		// Saved as unsynced before sending, so if the send throws, the row stays deleted and
		// unsynced in the database.
		recordDBModel.setUpdateState(RecordDBModel.updateFail);//设置未同步状态
		DBService.updateFeedingRecord(recordDBModel);
		// The map is built after the flag is set, so the server receives the record as deleted.
		HashMap<String, Object> hashSend = AvosOrmliteUtil.ormliteToHashMap(recordDBModel);
		hashSend.put("babyid", recordDBModel.getBabyId());
		hashSend.put("userid", userId);
		MMessageHelper.updateFeedingInfoAndPushMsg(hashSend);
		recordDBModel.setUpdateState(RecordDBModel.updateSuccess);//已同步
		DBService.updateFeedingRecord(recordDBModel);
		return recordDBModel;
	}
}
