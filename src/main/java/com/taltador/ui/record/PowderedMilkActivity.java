/*
 * Records a powdered-milk feeding (type 1) as an amount on a seek bar, a free-text note and a
 * start time picked in a time dialog. On the first resume the form is filled either from the
 * record being edited or, for a new record, from the type-1 draft kept by RecordHelper; later
 * resumes leave the input alone. Saving builds RecordBabyInfoVo JSON from the amount label and the
 * note, caches it as a draft, saves or updates the record and asks listeners to refresh records.
 * The saved amount is the value shown in the label, not the seek bar's raw progress.
 */
package com.taltador.ui.record;

import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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

/**
 * 记录奶粉喂养界面
 * 
 */
public class PowderedMilkActivity extends RecordBaseActivity implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	@ViewAnnotation(id = R.id.powdered_milk_begindate_textview)
	TextView dateTextView;

	@ViewAnnotation(id = R.id.powdered_milk_beizhu)
	private EditText editTextBeizhu;

	@ViewAnnotation(id = R.id.powdered_milk_set_begindate_layout)
	RelativeLayout dateTextViewLayout;

	@ViewAnnotation(id = R.id.title_right_word_layout)
	TextView titleRightWord;

	/**
	 * Built once in onCreate and reused for every tap on the date row; its listener writes the
	 * picked time into dateTextView, which is parsed again at save time.
	 */
	private SetTimeDialog mSetTimeDialog;
	private SetTimeDialog.SetTimeInterface mSetTimeInterface;

	@ViewAnnotation(id = R.id.powerMilk_jiliang_seekbar_def)
	SeekBar jiliang_seekbar_def;

	@ViewAnnotation(id = R.id.powerMilk_seekbar_def_text)
	TextView jiliang_seekbar_def_text;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.powdered_milk_set_begindate_layout:
			mSetTimeDialog.setOnSetFinish(mSetTimeInterface);
			// In edit mode the dialog opens on the record's stored start time instead of its own
			// default.
			if (UPDATE_FLAG == true) {
				mSetTimeDialog.setSelectDate(recordDBModel.getStartTime());
			}
			mSetTimeDialog.show();
			break;
		case R.id.title_right_word_layout:
			_saveRecord();
			break;
		default:
			break;
		}

		// Runs after the switch, so base-class click handling also sees the date-row and save
		// clicks.
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_initDialog();
	}

	@Override
	protected int _getLayoutId() {
		return R.layout.activity_record_powdered_milk;
	}

	@Override
	protected void _initData() {
		dateTextView.setText(DateUtils.getFormattedString(new Date(),
				"yyyy/MM/dd HH:mm"));
		jiliang_seekbar_def.setOnSeekBarChangeListener(this);
	}

	@Override
	protected void _initView() {
		dateTextViewLayout.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 加入 通知 刷新 界面数据
		final String key = TWUserCenter.getInstance().getPushId();
		// Registered on every resume, before the form check, under the user's push id; onDestroy
		// removes the same key. The 1 matches the feed type used for saving and for the draft
		// keys.
		ECNotificationManager.getiObjects().put(key,
				new IObjectNotification(1,
						MainActivity.class));
		// The form is filled on the first resume only; a later one keeps the user's unsaved input.
		if (_formLoaded()) {
			return;
		}
		// 初始化 默认值 以及 设置草稿值
		jiliang_seekbar_def_text.setText("60");

		// Edit mode takes amount and note from the stored content JSON. New mode takes this hour's
		// draft or else the type default. If neither yields an object, the label keeps 60 and the
		// seek bar is not moved.
		RecordBabyInfoVo recBaby = null;
		if (UPDATE_FLAG == true) {
			recBaby = RecordBabyInfoVo.jsonToRecordBabyInfoVo(recordDBModel.getContent());
			dateTextView.setText(DateUtils.getFormattedString(
					recordDBModel.getStartTime(), "yyyy/MM/dd HH:mm"));
			editTextBeizhu.setText(recBaby.getDescription());
		} else {
			recBaby = RecordHelper.getCacheRecord(this, 1);
		}
		if (recBaby != null) {
			// The stored amount is a double and the cast drops any fraction, so 65.0 puts 65 on
			// both the label and the bar.
			int progress = (int) recBaby.getJiliang();
			jiliang_seekbar_def_text.setText(progress+"");
			jiliang_seekbar_def.setProgress(progress);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 去除通知
		final String key = TWUserCenter.getInstance().getPushId();
		ECNotificationManager.getiObjects().remove(key);
	}

	private void _saveRecord() {

		// A new record starts from a fresh model; in edit mode the model from the intent is
		// updated in place, so it keeps whatever identity it carried.
		if (recordDBModel == null) {
			recordDBModel = new RecordDBModel();
		}
		recordDBModel.setFeedType(1);
		recordDBModel.setTitle("[奶粉]妈妈精选的营养满是爱");

		RecordBabyInfoVo recBabyInfo = new RecordBabyInfoVo();

		// This class only ever writes whole numbers into the label, such as 60 or a rounded
		// progress value. For example, a bar at 47 shows 40, so 40.0 is stored.
		recBabyInfo.setJiliang(Double.parseDouble(jiliang_seekbar_def_text
				.getText().toString()));

		recBabyInfo.setDescription(editTextBeizhu.getText().toString());
		String contentJson = recBabyInfo.toJson(recBabyInfo);
		recordDBModel.setContent(contentJson);

		// The start time is the date label's text with ":00" appended as seconds, so the minute
		// picked in the dialog is what gets stored.
		Date startTime = DateUtils.getFormatDate(dateTextView.getText()
				.toString() + ":00", "yyyyMMddHHmmss");
		// Next, the same content JSON is cached as the type-1 draft for this hour and as the type
		// default. The record is then saved or updated according to UPDATE_FLAG, and
		// REFRESH_RECORD is broadcast.
		recordDBModel.setStartTime(startTime);
		// 保存草稿
		RecordHelper.saveRecodCache(this, 1, contentJson);
		// 保存或更新记录
		MMessageHelper.saveOrUpdateRecordFeedingForCurrentBaby(
				recordDBModel, this, UPDATE_FLAG);

		// 通知 首页 加载数据
		DataMessageCenter.getInstance().notifyDataChanged(
				DataMessageCenter.DATA_TOPIC.REFRESH_RECORD);
	}

	@Override
	protected String _getRightText() {
		return "保存";
	}

	@Override
	protected String _getMiddleText() {
		return "奶粉";
	}

	private void _initDialog() {
		mSetTimeDialog = new SetTimeDialog(this, R.style.ChooseTimeDialog);
		mSetTimeInterface = new SetTimeDialog.SetTimeInterface() {

			@Override
			public void setTime(Time time) {
				// Only the label changes here; the start time is read back from it when saving.
				dateTextView.setText(TimeUtil.getStrFromTime(time));
			}
		};
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Rounds down in steps of 10 above 30 and in steps of 5 up to 30: 47 gives 40, 31 gives
		// 30, 30 stays 30, 23 gives 20 and 4 gives 0. Only the label is rounded; the bar keeps its
		// raw progress.
		if (progress > 30) {
			progress = progress / 10 * 10;
		} else {
			progress = progress / 5 * 5;
		}
		jiliang_seekbar_def_text.setText("" + progress);
	}

	/**
	 * Touch start and end need no handling, because the label follows every progress change.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

}
