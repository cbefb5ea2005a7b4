/*
 * Records a sleep (type 4) as a duration set on an hour bar and a minute bar, plus a note and a
 * start time picked in a time dialog. The first resume fills the form from the record being edited
 * or from the type-4 draft; later resumes keep the user's input. Saving joins the two labels into
 * one total in minutes and stores it with the note as JSON in the record. It then caches that JSON
 * as a draft, saves or updates the record and asks listeners to refresh. The number 4 is shared by
 * the record's feed type, the draft keys and the notification entry.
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
 * 记录 睡觉
 * 
 */
public class SleepActivity extends RecordBaseActivity implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	@ViewAnnotation(id = R.id.sleep_begindate_textview)
	TextView dateTextView;

	@ViewAnnotation(id = R.id.sleep_beizhu)
	EditText editTextBeizhu;

	@ViewAnnotation(id = R.id.sleep_set_begindate_layout)
	RelativeLayout dateTextViewLayout;

	@ViewAnnotation(id = R.id.title_right_word_layout)
	TextView titleRightWord;

	@ViewAnnotation(id = R.id.sleep_hour_seekbar_def)
	SeekBar sleep_hour_seekbar_def;

	@ViewAnnotation(id = R.id.sleep_mininute_seekbar_def)
	SeekBar sleep_mininute_seekbar_def;

	@ViewAnnotation(id = R.id.sleep_hour_seekbar_def_text)
	TextView sleep_hour_seekbar_def_text;
	
	@ViewAnnotation(id = R.id.sleep_mininute_seekbar_def_text)
	TextView sleep_mininute_seekbar_def_text;

	
	/**
	 * Built once in onCreate. Each tap on the date row reattaches its listener, which writes the
	 * picked time into the date label that is read at save time.
	 */
	private SetTimeDialog mSetTimeDialog;
	private SetTimeDialog.SetTimeInterface mSetTimeInterface;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sleep_set_begindate_layout:
			mSetTimeDialog.setOnSetFinish(mSetTimeInterface);
			// In edit mode the dialog opens on the record's stored start time.
			if (UPDATE_FLAG == true) {
				mSetTimeDialog.setSelectDate(recordDBModel.getStartTime());
			}
			mSetTimeDialog.show();
			break;
		case R.id.title_right_word_layout:
			_saveRecordsleep();
			break;
		default:
			break;
		}
		// Runs after the switch, so the base class also sees the date-row and save clicks.
		super.onClick(v);
	}

	@Override
	protected int _getLayoutId() {
		return R.layout.activity_record_sleep;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_initDialog();
	}

	@Override
	protected void _initData() {
		dateTextView.setText(DateUtils.getFormattedString(new Date(),
				"yyyy/MM/dd HH:mm"));
		// One listener serves both bars, and onProgressChanged tells them apart by view id.
		sleep_hour_seekbar_def.setOnSeekBarChangeListener(this);
		sleep_mininute_seekbar_def.setOnSeekBarChangeListener(this);
	}

	@Override
	protected void _initView() {
		dateTextViewLayout.setOnClickListener(this);
	}

	private void _saveRecordsleep() {

		if (recordDBModel == null) {
			recordDBModel = new RecordDBModel();
		}
		// In edit mode this is the model from the intent, updated in place; otherwise it is a
		// fresh one.
		recordDBModel.setFeedType(4);
		recordDBModel.setTitle("[睡觉]充足睡眠好发育");

		RecordBabyInfoVo recBabyInfo = new RecordBabyInfoVo();
		//睡觉时间总时长
		double duration = Double.parseDouble(sleep_hour_seekbar_def_text.getText().toString())*60 + Double.parseDouble(sleep_mininute_seekbar_def_text.getText().toString());
		// The labels mirror the bars' progress, so the total is hours*60+minutes: 2 hours and 15
		// minutes give 135.
		recBabyInfo.setDuration_(duration);
		recBabyInfo.setDescription(editTextBeizhu.getText().toString());
		String contentJson = recBabyInfo.toJson(recBabyInfo);

		recordDBModel.setContent(contentJson);

		Date startTime = DateUtils.getFormatDate(dateTextView.getText()
				.toString() + ":00", "yyyyMMddHHmmss");
		// The start time is the date label's text with ":00" appended as seconds. The JSON is then
		// cached as the type-4 draft under the hour and default keys, the record is saved or
		// updated according to UPDATE_FLAG, and REFRESH_RECORD is broadcast.
		recordDBModel.setStartTime(startTime);
		// 保存草稿
		RecordHelper.saveRecodCache(this, 4,contentJson);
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
		return "睡觉";
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 加入 通知 刷新 界面数据
		final String key = TWUserCenter.getInstance().getPushId();
		// Registered on every resume, ahead of the form check, under the user's push id; onDestroy
		// removes that key.
		ECNotificationManager.getiObjects().put(key,
				new IObjectNotification(4,
						MainActivity.class));
		// The form is filled on the first resume only; a later one keeps the user's unsaved input.
		if (_formLoaded()) {
			return;
		}

		RecordBabyInfoVo recBaby = null;
		// When the stored content yields no object, the method returns early and the form keeps
		// the current date and untouched bars.
		if (UPDATE_FLAG == true) {
			recBaby = RecordBabyInfoVo.jsonToRecordBabyInfoVo(recordDBModel.getContent());
			if (recBaby == null) {
				return;
			}
			dateTextView.setText(DateUtils.getFormattedString(
					recordDBModel.getStartTime(), "yyyy/MM/dd HH:mm"));
			editTextBeizhu.setText(recBaby.getDescription());
		} else {
			// New records start from this hour's type-4 draft or else the type-4 default. If the
			// converter gives null, the bars are left as they are.
			recBaby = RecordHelper.getCacheRecord(this, 4);
		}
		if (recBaby != null) {
			double duration = recBaby.getDuration_();
			// The cast applies before the division, so fractional minutes are dropped: 135.0 gives
			// hour 2 and minute 15 (135 % 60), and 90.5 gives 1 and 30.
			int hourProgress = (int)duration/60;
			sleep_hour_seekbar_def.setProgress(hourProgress);
			sleep_hour_seekbar_def_text.setText("" + hourProgress);
			int mininuteProgress = (int)duration%60;
			sleep_mininute_seekbar_def.setProgress(mininuteProgress);
			sleep_mininute_seekbar_def_text.setText("" + mininuteProgress);
			
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 去除通知
		final String key = TWUserCenter.getInstance().getPushId();
		ECNotificationManager.getiObjects().remove(key);
	}

	private void _initDialog() {
		mSetTimeDialog = new SetTimeDialog(this, R.style.ChooseTimeDialog);
		mSetTimeInterface = new SetTimeDialog.SetTimeInterface() {

			@Override
			public void setTime(Time time) {
				dateTextView.setText(TimeUtil.getStrFromTime(time));
			}
		};
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// The minute bar is matched by id; the only other bar registered here, the hour bar,
		// drives the hour label. Values are shown without rounding.
		if(seekBar.getId() == R.id.sleep_mininute_seekbar_def){
			sleep_mininute_seekbar_def_text.setText("" + progress);
		}else{
			sleep_hour_seekbar_def_text.setText("" + progress);
		}
	}

	/**
	 * Touch start and end need no handling, because the labels follow every progress change.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}

}
