/*
 * Keeps per-type record drafts in shared preferences so that a new record can start from recent
 * input. Each draft save writes under a key for the current hour and under one default key per
 * type. A read prefers the hour key and falls back to the default.
 */
package com.taltador.ui.record;

import android.content.Context;

import com.taltador.mipush.message.MMessageHelper;
import com.taltador.recordmodel.RecordBabyInfoVo;
import com.taltador.recordutil.RecordConvert;
import com.brivorix.services.PrefereceUtil;

import java.util.Date;

/**
 * 记录的通用方法类
 * 
 */
public class RecordHelper {

	public static final String RECORDCACHEJSON = "recordCacheJson";
	// 默认每个类型的草稿
	public static final String DEFAULT_REC = "default";

	/**
	 * Stores any object as JSON under a key the caller supplies, outside the hour and default key
	 * scheme.
	 */
	public static void saveRecodCache(Context context, String key,RecordBabyInfoVo recordCacheJsonVo) {
		String recordCacheJson = RecordConvert.objectToJson(recordCacheJsonVo);
		PrefereceUtil.saveToSharedPreference(context, key, recordCacheJson);
	}

	/**
	 * 每次记录数据值的时候保存草稿
	 * 
	 * @param context
	 * @param feedingType
	 * @param value_json
	 */
	public static void saveRecodCache(Context context, int feedingType, String value_json) {
		// 按当前小时保存草稿
		PrefereceUtil.saveToSharedPreference(context, getCurrDateCacheKey(feedingType), value_json);
		// 保存一份最为默认的记录草稿
		PrefereceUtil.saveToSharedPreference(context, getDefaultCacheKey(feedingType), value_json);

	}

	/**
	 * 新加记录的时候拿到草稿作为初始化
	 * 
	 * @param context
	 * @param feedingType
	 * @return
	 */
	public static RecordBabyInfoVo getCacheRecord(Context context, int feedingType) {
		String key = getCurrDateCacheKey(feedingType);
		String value = PrefereceUtil.getToSharedPreference(context, key);
		// When nothing was saved during this hour, the latest draft from any hour is used instead.
		// If that is empty too, the empty value is passed to the converter as it is.
		if (MMessageHelper.isEmpty(value)) {
			// 直接获取默认的 草稿
			key = getDefaultCacheKey(feedingType);
			// 重新查询
			value = PrefereceUtil.getToSharedPreference(context, key);
		}
		return RecordConvert.jsonToObject(value, RecordBabyInfoVo.class);
	}

	/**
	 * 把小时单位作为记录内容的保存键
	 * 
	 * @return
	 */
	public static String getCurrDateCacheKey(int feedingType) {
		Date currDate = new Date();
		// Uses the local hour of day, 0 to 23: type 1 at 14:20 gives "recordCacheJson1_14". The
		// same hour on another day reuses that key.
		return RECORDCACHEJSON + feedingType + "_" + currDate.getHours();
	}

	/**
	 * 默认的 草稿
	 * 
	 * @param feedingType
	 * @return
	 */
	public static String getDefaultCacheKey(int feedingType) {
		// Type 1 gives "default1".
		return DEFAULT_REC + feedingType;
	}

}
