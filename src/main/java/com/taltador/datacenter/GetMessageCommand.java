/*
 * Loads messages for the logged-in user either from the local database, by user id, limit and
 * start time, or from a cloud function keyed on the start time. networkData copies each returned
 * map into a MessageDBModel and fills in a missing user id with the current user's. It then stores
 * the batch locally before returning it, so later dbData calls can read it.
 */
package com.taltador.datacenter;

import android.text.TextUtils;

import com.avos.avoscloud.AVCloud;
import com.taltador.db.ormlite.AvosOrmliteUtil;
import com.taltador.db.ormlite.DBService;
import com.taltador.db.ormlite.model.MessageDBModel;
import com.taltador.usercenter.TWUserCenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class GetMessageCommand implements VisitDataInterface<List<MessageDBModel>>{
	private long mLimit;
	private Date mStartTime;

	public GetMessageCommand(long limit, Date date) {
		mLimit = limit;
		mStartTime = date;
	}

	/**
	 * The limit keeps its default of 0 here.
	 */
	public GetMessageCommand(Date startTime) {
		mStartTime = startTime;
	}

	@Override
	public List<MessageDBModel> ramData() {
		return null;
	}

	/**
	 * With no logged-in user or a null object id, returns null so the caller fetches from the
	 * network.
	 */
	@Override
	public List<MessageDBModel> dbData() throws Exception {
		// 等于null就直接在网络拿
		return TWUserCenter.getInstance().getCurrLoginUser() != null && TWUserCenter.getInstance().getCurrLoginUser().getObjectId() != null ? DBService.queryMessageDBModels(
				TWUserCenter.getInstance().getCurrLoginUser().getObjectId(), mLimit, mStartTime) : null;
	}

	@Override
	public List<MessageDBModel> networkData() throws Exception {
		if (TWUserCenter.getInstance().getCurrLoginUser() == null) {
			return null;
		} else {
			HashMap<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("userId", TWUserCenter.getInstance().getCurrLoginUser().getObjectId());
			
			// The start time goes out twice, as a UTC text stamp and as epoch milliseconds; for
			// the epoch itself that is 1970-01-01T00:00:00.000Z and 0. mStartTime must not be null
			// here, since both conversions use it without a check.
			SimpleDateFormat sd = new SimpleDateFormat ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			sd.setTimeZone(TimeZone.getTimeZone("UTC"));
			parameters.put("createdAt", sd.format(mStartTime));
			parameters.put("createdAt2", mStartTime.getTime());

			List<Map<String, Object>> messageInfos = AVCloud.callFunction("queryMessageByStartTime2", parameters);
			List<MessageDBModel> messageDBModels = new ArrayList<MessageDBModel>();
			for (int i = 0; i < messageInfos.size(); i++) {
				MessageDBModel model = new MessageDBModel();
				AvosOrmliteUtil.hashMapToOrmLite(messageInfos.get(i), model);
				if (TextUtils.isEmpty(model.getUserId()) && TWUserCenter.getInstance().getCurrLoginUser() != null) {
					model.setUserId(TWUserCenter.getInstance().getCurrLoginUser().getObjectId());
				}
				messageDBModels.add(model);
			}
			// Saving is skipped when the user has no object id, though the list is still returned.
			if (TWUserCenter.getInstance().getCurrLoginUser().getObjectId() != null) {
				DBService.createOrUpdateMessageDBModels(messageDBModels);
			}
			return messageDBModels;
		}
	}

}
