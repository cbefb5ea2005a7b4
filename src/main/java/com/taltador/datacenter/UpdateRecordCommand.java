/*
 * Saves an edited feeding record locally, then sends it to the server along with a push message.
 * The constructor marks the record unsynced and not deleted. networkData stores it in that state,
 * sends a map built from it, then stores the returned object id and marks the record synced. If
 * the send throws, the local copy stays marked unsynced.
 */
package com.taltador.datacenter;

import com.taltador.commons.FeedingType;
import com.taltador.db.ormlite.AvosOrmliteUtil;
import com.taltador.db.ormlite.DBService;
import com.taltador.db.ormlite.model.RecordDBModel;
import com.taltador.mipush.message.MMessageHelper;
import com.taltador.record.statistics.tool.GenerateWordI;

import java.util.HashMap;

public class UpdateRecordCommand implements VisitDataInterface<RecordDBModel>{
	RecordDBModel recordDBModel;
	String userId;

	public UpdateRecordCommand(RecordDBModel record,String currentUserId){
		recordDBModel = record;
		userId = currentUserId;
		// These changes are made to the caller's record object as soon as the command is built,
		// before it runs.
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
		return null;
	}

	@Override
	public RecordDBModel networkData() throws Exception {
		//先build本地，再网络同步
		DBService.updateFeedingRecord(recordDBModel);
		//获取要同步网络的Map参数
		HashMap<String, Object> hashSend = AvosOrmliteUtil.ormliteToHashMap(recordDBModel);
		hashSend.put("babyid",recordDBModel.getBabyId());
		hashSend.put("userid",userId);
		//获取推送消息
		GenerateWordI generateWordI = FeedingType.getGenerateWordMethod(recordDBModel.getFeedType());
		// Push text is added only when the feed type has a word generator; the title is always
		// sent.
		if (generateWordI != null) {
			hashSend.put("pushContent", generateWordI.generate(recordDBModel));
		}
		hashSend.put("pushTitle", recordDBModel.getTitle());
		//网络同步
		// A record made offline and not synced yet is stored now, under the id returned
		recordDBModel.setObjectId(MMessageHelper.updateFeedingInfoAndPushMsg(hashSend));
		// Marked as synced once the send has returned.
		recordDBModel.setUpdateState(RecordDBModel.updateSuccess);//已同步
		DBService.updateFeedingRecord(recordDBModel);
		return null;
	}

}
