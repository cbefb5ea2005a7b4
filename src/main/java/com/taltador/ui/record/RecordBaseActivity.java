package com.taltador.ui.record;

import android.os.Bundle;

import com.taltador.db.ormlite.model.RecordDBModel;
import com.taltador.ui.base.BaseActivity;

import java.util.Date;

public abstract class RecordBaseActivity extends BaseActivity {

	public RecordDBModel recordDBModel;
	// 是否是更新数据
	public boolean UPDATE_FLAG = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getBoolean("UPDATEORINSERT")) {
			recordDBModel = (RecordDBModel) (getIntent().getExtras()
					.getSerializable("record"));
			UPDATE_FLAG = true;
		}
	}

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
