/*
 * Shared base for the record-entry screens. At creation it decides whether the screen edits an
 * existing record or adds a new one, and it tracks whether the form has already been filled.
 */
package com.taltador.ui.record;

import android.os.Bundle;

import com.taltador.db.ormlite.model.RecordDBModel;
import com.taltador.ui.base.BaseActivity;

import java.util.Date;

public abstract class RecordBaseActivity extends BaseActivity {

	public RecordDBModel recordDBModel;
	// 是否是更新数据
	public boolean UPDATE_FLAG = false;
	// 表单是否已填过
	private boolean mFormLoaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Edit mode needs the extra UPDATEORINSERT set to true plus a serialized record under
		// "record". Otherwise recordDBModel stays null and the subclasses create one when saving.
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getBoolean("UPDATEORINSERT")) {
			recordDBModel = (RecordDBModel) (getIntent().getExtras()
					.getSerializable("record"));
			UPDATE_FLAG = true;
		}
	}

	/**
	 * False on the first call only: the form is filled on the first resume, and a later one keeps
	 * the user's unsaved input.
	 */
	protected boolean _formLoaded() {
		boolean loaded = mFormLoaded;
		mFormLoaded = true;
		return loaded;
	}

	/**
	 * Builds a fresh type-7 record timestamped now, with fixed sample content, a fixed object id,
	 * an empty title and delete status 0.
	 */
	public RecordDBModel getCurrRecordDBModel() {
		RecordDBModel rec = new RecordDBModel();
		rec.setStartTime(new Date());
		rec.setObjectId("55482018e4b03ccbae82e2db");

		String content = new String(
				"{\"bmi\":\"11.0\",\"description\":\"吃饭了\",\"height\":11.0,\"headSize\":33.0,"
						+ "\"weight\":58.0}");
		String title = new String();
		int feedType = 7;

		rec.setContent(content);
		rec.setTitle(title);
		rec.setFeedType(feedType);
		// 这里默认是没有删除
		rec.setDeleteStatus(0);

		return rec;
	}

}
