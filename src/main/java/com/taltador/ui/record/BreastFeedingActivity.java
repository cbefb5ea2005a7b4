/*
 * Activity form for recording a breastfeeding session. It holds a start time from a SetTimeDialog,
 * left and right durations on two seek bars mirrored into labels, a toggle for the side, and a
 * note. Each onResume registers a type 3 notification entry under the push id, and onDestroy
 * removes it. Only the first resume fills the form, from recordDBModel when UPDATE_FLAG is set and
 * otherwise from the type 3 cache. mIsFromRight follows the toggle through onCheckedChanged.
 * _saveRecord stores that flag with both durations parsed from the labels, caches the JSON, passes
 * the model to MMessageHelper and publishes REFRESH_RECORD.
 */
package com.taltador.ui.record;

import android.os.Bundle;
import android.text.format.Time;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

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
import com.brivorix.ui.thirdpart.toggle.ToggleListener;

import java.util.Date;

public class BreastFeedingActivity extends RecordBaseActivity implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {

	@ViewAnnotation(id = R.id.set_time_layout)
	RelativeLayout mChangeTimeLayout;
	@ViewAnnotation(id = R.id.mr_birthday_textview)
	TextView startDateTextView;
	@ViewAnnotation(id = R.id.mr_beizhu)
	private TextView editTextBeizhu;
	@ViewAnnotation(id = R.id.left_seekbar_def)
	SeekBar left_seekbar_def;
	@ViewAnnotation(id = R.id.right_seekbar_def)
	SeekBar right_seekbar_def;
	@ViewAnnotation(id = R.id.left_seekbar_def_text)
	TextView left_seekbar_def_text;
	@ViewAnnotation(id = R.id.right_seekbar_def_text)
	TextView right_seekbar_def_text;
	@ViewAnnotation(id = R.id.togglebutton)
	ToggleButton toggle_AutoPlay;
	/**
	 * Image that serves as the toggle's thumb; _initView positions it and setListeners makes a
	 * click on it flip toggle_AutoPlay.
	 */
	@ViewAnnotation(id = R.id.toggleButton_AutoPlay)
	private ImageButton toggleButton_AutoPlay;
	private SetTimeDialog mSetTimeDialog;

	private SetTimeDialog.SetTimeInterface mSetTimeInterface;
	@ViewAnnotation(id = R.id.view_weizhi)
	TextView view_weizhi;

	/**
	 * Starts true and changes only in onCheckedChanged, so it is still true when _initView first
	 * lays out the thumb.
	 */
	private boolean mIsFromRight = true;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// When editing, the dialog opens on the record's stored start time, not on the text
		// currently shown.
		case R.id.set_time_layout:
			mSetTimeDialog.setOnSetFinish(mSetTimeInterface);

			if (UPDATE_FLAG) {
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
		super.onClick(v);
	}

	/**
	 * Reuses the loaded model when editing and creates a new one otherwise. Both durations are
	 * read from the labels, which onProgressChanged keeps equal to the raw seek bar progress.
	 */
	private void _saveRecord() {
		if (recordDBModel == null) {
			recordDBModel = new RecordDBModel();

		}
		recordDBModel.setFeedType(3);
		recordDBModel.setTitle("[母乳]妈妈给宝宝最好爱");

		RecordBabyInfoVo recBaby = new RecordBabyInfoVo();
		recBaby.setLeftTime(Double.parseDouble(left_seekbar_def_text.getText()
				.toString()));
		recBaby.setRightTime(Double.parseDouble(right_seekbar_def_text.getText()
				.toString()));
		// Saves the side currently held in mIsFromRight, which is the toggle's last checked state.
		recBaby.setFromRight(mIsFromRight);
		recBaby.setDescription(editTextBeizhu.getText().toString());

		String recordJsonStr = recBaby.toJson(recBaby);
		recordDBModel.setContent(recordJsonStr);

		// Concatenating the CharSequence with ":00" turns the shown minute-precision time into a
		// string with seconds before parsing.
		Date startTime = DateUtils.getFormatDate(
				startDateTextView.getText() + ":00", "yyyyMMddHHmmss");

		recordDBModel.setStartTime(startTime);

		// 本地缓存
		RecordHelper.saveRecodCache(this, 3, recordJsonStr);
		// 持久到数据库
		MMessageHelper.saveOrUpdateRecordFeedingForCurrentBaby(recordDBModel,
				this, UPDATE_FLAG);

		DataMessageCenter.getInstance().notifyDataChanged(
				DataMessageCenter.DATA_TOPIC.REFRESH_RECORD);
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_initDialog();

	}

	@Override
	protected int _getLayoutId() {
		return R.layout.activity_record_breast_feeding;
	}

	@Override
	protected void _initData() {
		startDateTextView.setText(DateUtils.getFormattedString(new Date(),
				"yyyy/MM/dd HH:mm"));
	}

	@Override
	protected String _getRightText() {
		return "保存";
	}

	@Override
	protected String _getMiddleText() {
		return "母乳";
	}

	@Override
	protected void _initView() {

		mChangeTimeLayout.setOnClickListener(this);

		right_seekbar_def.setOnSeekBarChangeListener(this);
		left_seekbar_def.setOnSeekBarChangeListener(this);
		
		// Chooses the thumb image and the text gravity from mIsFromRight. On the first call the
		// flag is still its initial true, so the right-hand branch runs.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toggleButton_AutoPlay
				.getLayoutParams();
		if (mIsFromRight) {
			layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, -1);
			layoutParams.addRule(RelativeLayout.ALIGN_LEFT,
					R.id.toggleButton_AutoPlay);
			toggleButton_AutoPlay.setLayoutParams(layoutParams);
			toggleButton_AutoPlay
					.setImageResource(R.drawable.progress_thumb_selector);
			toggle_AutoPlay.setGravity(Gravity.RIGHT
					| Gravity.CENTER_VERTICAL);
		} else {
			layoutParams.addRule(RelativeLayout.ALIGN_RIGHT,
					R.id.togglebutton);
			layoutParams.addRule(RelativeLayout.ALIGN_LEFT, -1);
			toggleButton_AutoPlay.setLayoutParams(layoutParams);
			toggleButton_AutoPlay
					.setImageResource(R.drawable.progress_thumb_off_selector);
			toggle_AutoPlay.setGravity(Gravity.LEFT
					| Gravity.CENTER_VERTICAL);
			
			
		}
		
		// Listeners are attached only after the initial layout, so building the thumb cannot
		// trigger onCheckedChanged.
		setListeners();
	}

	

	private void _initDialog() {
		// 构造出日历的dialog
		mSetTimeDialog = new SetTimeDialog(this, R.style.ChooseTimeDialog);

		mSetTimeInterface = new SetTimeDialog.SetTimeInterface() {

			public void setTime(Time time) {
				startDateTextView.setText(TimeUtil.getStrFromTime(time));
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
        
        
        
		String key = TWUserCenter.getInstance().getPushId();
		IObjectNotification obj = new IObjectNotification(3, MainActivity.class);
		ECNotificationManager.getiObjects().put(key, obj);
		// The form is filled on the first resume only; a later one keeps the user's unsaved input.
		if (_formLoaded()) {
			return;
		}
		RecordBabyInfoVo recBaby = null;
		if (UPDATE_FLAG) {
			recBaby = RecordBabyInfoVo
					.jsonToRecordBabyInfoVo(recordDBModel.getContent());

			// Content that does not parse ends the fill early, so the date from _initData and the
			// seek bars' current values stay on screen.
			if (recBaby == null) {
				return;
			}

			startDateTextView.setText(DateUtils.getFormattedString(
					recordDBModel.getStartTime(), "yyyy/MM/dd HH:mm"));
			editTextBeizhu.setText(recBaby.getDescription());

		}else{
			recBaby = RecordHelper.getCacheRecord(this, 3);
		}
		
		if(recBaby != null){
			// Durations are truncated to ints, so 12.7 shows as 12. setProgress also fires
			// onProgressChanged, which writes the same value into the label.
			int leftProgress = (int) recBaby.getLeftTime();
			left_seekbar_def.setProgress(leftProgress);
			left_seekbar_def_text.setText("" + leftProgress);

			int rightProgress = (int) recBaby.getRightTime();
			right_seekbar_def.setProgress(rightProgress);
			right_seekbar_def_text.setText("" + rightProgress);

			// A checked toggle means the right side and shows "右"; unchecked means left and shows
			// "左". If setChecked changes the state, ToggleListener passes it on to
			// onCheckedChanged, which updates mIsFromRight.
			if (recBaby.isFromRight()) {
				toggle_AutoPlay.setTextColor(getResources().getColor(R.color.white));
				toggle_AutoPlay.setTextOn("右");
				toggle_AutoPlay.setChecked(true);
				view_weizhi.setText("您上次的位置:右侧");
			} else {
				toggle_AutoPlay.setTextColor(getResources().getColor(R.color.red));
				toggle_AutoPlay.setChecked(false);
				toggle_AutoPlay.setTextOff("左");
				view_weizhi.setText("您上次的位置:左侧");
			}
		}
		
	}

	private void setListeners() {

		// ToggleListener moves the thumb and forwards each change to onCheckedChanged below,
		// since this activity is its context.
		toggle_AutoPlay.setOnCheckedChangeListener(new ToggleListener(
				BreastFeedingActivity.this, "自动播放", toggle_AutoPlay,
				toggleButton_AutoPlay));

		// Tapping the thumb image flips the toggle, which then goes through the same
		// ToggleListener path as tapping the toggle itself.
		View.OnClickListener clickToToggleListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle_AutoPlay.toggle();
			}
		};
		toggleButton_AutoPlay.setOnClickListener(clickToToggleListener);
	}

	/**
	 * Both seek bars share this listener and are told apart by view id. Labels show the raw
	 * progress with no snapping.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		switch (seekBar.getId()) {
		case R.id.left_seekbar_def:
			left_seekbar_def_text.setText("" + progress);
			break;
		case R.id.right_seekbar_def:
			right_seekbar_def_text.setText("" + progress);
			break;
		default:
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ECNotificationManager.getiObjects().remove(TWUserCenter.getInstance().getPushId());
	}

	/**
	 * The only writer of mIsFromRight; it mirrors the toggle so _saveRecord can store the side.
	 */
	@Override
	public void onCheckedChanged(CompoundButton v, boolean isChecked) {
		mIsFromRight = isChecked;

	}
}
