/*
 * Activity form for recording a meal, holding only a start time picked through a SetTimeDialog and
 * a note. onResume registers a type 7 notification entry under the current push id, and onDestroy
 * removes it. Only the first resume fills the form, and only in edit mode, from recordDBModel's
 * content and start time. A new record starts from the current time set in _initData, with no
 * cache read or written. _saveRecordfood builds a description-only RecordBabyInfoVo, stores its
 * JSON and parsed start time on the model, passes it to MMessageHelper and publishes
 * REFRESH_RECORD.
 */
package com.taltador.ui.record;

import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltador.R;
import com.taltador.db.ormlite.model.RecordDBModel;
import com.taltador.mipush.ECNotificationManager;
import com.taltador.mipush.message.MMessageHelper;
import com.taltador.recordmodel.RecordBabyInfoVo;
import com.taltador.ui.base.ViewAnnotation;
import com.taltador.ui.login.SetTimeDialog;
import com.taltador.ui.main.MainActivity;
import com.taltador.usercenter.TWUserCenter;
import com.brivorix.messagecenter.DataMessageCenter;
import com.brivorix.services.DateUtils;
import com.brivorix.services.TimeUtil;

import java.util.Date;

public class FoodActivity extends RecordBaseActivity implements View.OnClickListener {

	@ViewAnnotation(id = R.id.food_set_begindate_layout)
	RelativeLayout dateTextViewLayout;
	@ViewAnnotation(id = R.id.food_begindate_textview)
	TextView dateTextView;
	@ViewAnnotation(id = R.id.food_beizhu)
	EditText editTextBeizhu;
	/** 写一个简单的中间日历 */
	private SetTimeDialog mSetTimeDialog;
	/** 回调 */
	private SetTimeDialog.SetTimeInterface mSetTimeInterface;




	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Attaching the callback before showing routes the chosen time into dateTextView.
		case R.id.food_set_begindate_layout:
			/** 设置回调 */
			mSetTimeDialog.setOnSetFinish(mSetTimeInterface);

			// In edit mode the dialog opens on the stored start time of the record.
			if (UPDATE_FLAG) {
				mSetTimeDialog.setSelectDate(recordDBModel.getStartTime());
			}

			mSetTimeDialog.show();
			break;
		case R.id.title_right_word_layout:
			_saveRecordfood();
			break;
		default:

			break;
		}
		super.onClick(v);
	}

	@Override
	protected int _getLayoutId() {
		return R.layout.activity_record_food;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_initDialog();
	}

	@Override
	protected void _initData() {

		// Shown in "yyyy/MM/dd HH:mm"; _saveRecordfood parses this text back after appending
		// ":00".
		dateTextView.setText(DateUtils.getFormattedString(new Date(),
				"yyyy/MM/dd HH:mm"));

	}

	@Override
	protected void _initView() {
		dateTextViewLayout.setOnClickListener(this);

	}
	/**
	 * Reuses the loaded model when editing and creates a new one otherwise. The JSON content
	 * carries only the description, since a meal has no amount or duration.
	 */
	private void _saveRecordfood() {
		if (recordDBModel == null) {
			recordDBModel = new RecordDBModel();
		}
		recordDBModel.setFeedType(7);
		recordDBModel.setTitle("[吃饭]努力吃饭成长快");

		RecordBabyInfoVo recBaby = new RecordBabyInfoVo();
		recBaby.setDescription(editTextBeizhu.getText().toString());

		recordDBModel.setContent(recBaby.toJson(recBaby));

		// Seconds are fixed at ":00" because the displayed text only goes down to minutes.
		Date startTime = DateUtils.getFormatDate(
				dateTextView.getText().toString() + ":00", "yyyyMMddHHmmss");

		recordDBModel.setStartTime(startTime);

		// Unlike the feeding forms, no local cache is written, so a new meal record never starts
		// prefilled.
		MMessageHelper.saveOrUpdateRecordFeedingForCurrentBaby(recordDBModel,
				this, UPDATE_FLAG);

		DataMessageCenter.getInstance().notifyDataChanged(
				DataMessageCenter.DATA_TOPIC.REFRESH_RECORD);
	}

	@Override
	protected String _getRightText() {
		return "保存";
	}

	@Override
	protected String _getMiddleText() {
		return "吃饭";

	}

	@Override
	protected void onResume() {
		super.onResume();
		String key = TWUserCenter.getInstance().getPushId();
		// Registers type 7 for the current push id while shown; onDestroy removes the key.
		IObjectNotification obj = new IObjectNotification(7, MainActivity.class);
		ECNotificationManager.getiObjects().put(key, obj);
		System.out.println(ECNotificationManager.getiObjects());
		// The form is filled on the first resume only; a later one keeps the user's unsaved input.
		if (_formLoaded()) {
			return;
		}

		// Nothing is loaded for a new record; the date from _initData and an empty note remain.
		if (UPDATE_FLAG) {
			RecordBabyInfoVo recBaby = RecordBabyInfoVo
					.jsonToRecordBabyInfoVo(recordDBModel.getContent());
			dateTextView.setText(DateUtils.getFormattedString(
					recordDBModel.getStartTime(), "yyyy/MM/dd HH:mm"));
			editTextBeizhu.setText(recBaby.getDescription());
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		String key = TWUserCenter.getInstance().getPushId();
		ECNotificationManager.getiObjects().remove(key);
	}

	private void _initDialog() {
		// 构造出日历的dialog
		mSetTimeDialog = new SetTimeDialog(this, R.style.ChooseTimeDialog);

		mSetTimeInterface = new SetTimeDialog.SetTimeInterface() {

			public void setTime(Time time) {

				dateTextView.setText(TimeUtil.getStrFromTime(time));
			}
		};
	}

}
