/*
 * Records a baby's height, weight and head size. Three seek bars drive numeric text labels, the
 * labels feed a BMI calculation, and saving reads the labels, the note and the chosen time into a
 * RecordDBModel of feed type 8. The form is prefilled on the first resume only, either from the
 * record being edited (UPDATE_FLAG) or from the type-8 cache written by the last save. Each resume
 * also registers a notification object under the user's push id, which onDestroy removes. The time
 * dialog is built in onCreate, and its callback writes into the same date label that saving later
 * parses.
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
import com.brivorix.services.Arith;
import com.brivorix.services.DateUtils;
import com.brivorix.services.TimeUtil;

import java.util.Date;

/**
 * @ClassName: HeightWeightActivity
 * @Description: 记录身高体重的界面
 * 
 */
public class HeightWeightActivity extends RecordBaseActivity implements
		View.OnClickListener,
		android.widget.SeekBar.OnSeekBarChangeListener {

	@ViewAnnotation(id = R.id.title_right_word_layout)
	TextView titleRightWord;

	@ViewAnnotation(id = R.id.height_seekbar_def)
	SeekBar height_seekbar_def;

	@ViewAnnotation(id = R.id.weight_seekbar_def_text)
	TextView weightSeekbarDefText;

	@ViewAnnotation(id = R.id.head_size_seekbar_def_text)
	TextView head_size_SeekbarDefText;

	@ViewAnnotation(id = R.id.height_seekbar_def_text)
	TextView heightSeekbarDefText;

	@ViewAnnotation(id = R.id.head_size_seekbar_def)
	SeekBar head_size_seekbar_def;

	@ViewAnnotation(id = R.id.weight_seekbar_def)
	SeekBar weight_seekbar_def;

	/**
	 * Shows the value computed by jisuan; saving parses this text back into a double, so it must
	 * always hold a number.
	 */
	@ViewAnnotation(id = R.id.BMI_1)
	TextView bmi_1;

	/**
	 * 开始时间TV
	 */
	@ViewAnnotation(id = R.id.height_weight_begindate_textview)
	TextView dateTextView;

	/**
	 * 开始时间布局
	 */
	@ViewAnnotation(id = R.id.height_weight_set_begindate_layout)
	RelativeLayout dateTextViewLayout;

	/**
	 * 备注输入框
	 */
	@ViewAnnotation(id = R.id.height_weight_beizhu)
	EditText editTextBeizhu;

	/**
	 * 设置时间的dialog
	 */
	private SetTimeDialog mSetTimeDialog;

	/**
	 * SetTimeDialog回传数据的接口实例
	 */
	private SetTimeDialog.SetTimeInterface mSetTimeInterface;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.height_weight_set_begindate_layout:
			// 设置开始时间
			mSetTimeDialog.setOnSetFinish(mSetTimeInterface);
			// Only a record being edited has a stored start time to preselect; a new record leaves
			// the dialog at its own default.
			if (UPDATE_FLAG) {
				mSetTimeDialog.setSelectDate(recordDBModel.getStartTime());
			}
			mSetTimeDialog.show();
			break;
		// 保存按钮
		case R.id.title_right_word_layout:
			_saveRecordheight_weight();
			break;

		default:
			break;
		}
		// The base class still receives every click after the local handling.
		super.onClick(v);
	}

	@Override
	protected int _getLayoutId() {
		// 身高的界面id
		return R.layout.activity_record_height_weight;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_initDialog();
	}

	@Override
	protected void _initData() {
		// 默认时间
		dateTextView.setText(DateUtils.getFormattedString(new Date(),
				"yyyy/MM/dd HH:mm"));
		// All three bars share this listener, and onProgressChanged tells them apart by view id.
		height_seekbar_def.setOnSeekBarChangeListener(this);
		weight_seekbar_def.setOnSeekBarChangeListener(this);
		head_size_seekbar_def.setOnSeekBarChangeListener(this);
	}

	@Override
	protected void _initView() {
		// 设置监听器
		dateTextViewLayout.setOnClickListener(this);
	}

	/**
	 * 
	 * @Title: _saveRecordheight_weight
	 * @Description: 保存身高信息的方法
	 */
	private void _saveRecordheight_weight() {
		if (recordDBModel == null) {
			recordDBModel = new RecordDBModel();
		}
		// Feed type 8 is also the cache key used in onResume and the type given to the
		// notification object, so all three must change together.
		recordDBModel.setFeedType(8);
		recordDBModel.setTitle("[成长]身高体重变化");

		RecordBabyInfoVo recBabyInfo = new RecordBabyInfoVo();

		// 从显示文本中获取
		double weight = Double
				.valueOf(weightSeekbarDefText.getText().toString());
		// The labels already hold scaled values, so weight progress 13 is read here as 3.25 rather
		// than 13.
		double height = Double
				.valueOf(heightSeekbarDefText.getText().toString());
		double headSize = Double.valueOf(head_size_SeekbarDefText.getText()
				.toString());

		// 存数库
		recBabyInfo.setHeight(height);
		recBabyInfo.setWeight(weight);
		recBabyInfo.setHeadSize(headSize);
		// The BMI label holds Math.floor output such as "13.0", which parses back to 13.0.
		recBabyInfo.setBmi(Double.parseDouble(bmi_1.getText().toString()));
		recBabyInfo.setDescription(editTextBeizhu.getText().toString());

		String contentJson = recBabyInfo.toJson(recBabyInfo);
		recordDBModel.setContent(contentJson);

		// Appends zero seconds to the minute-precision time shown in the label before parsing it.
		Date startTime = DateUtils.getFormatDate(dateTextView.getText()
				.toString() + ":00", "yyyyMMddHHmmss");
		recordDBModel.setStartTime(startTime);
		recordDBModel.setDeleteStatus(0);
		recordDBModel.setUserId(TWUserCenter.getInstance().getCurrLoginUser()
				.getObjectId());
		// 保存到缓存里
		RecordHelper.saveRecodCache(this, 8, contentJson);
		// 保存到数据库
		MMessageHelper.saveOrUpdateRecordFeedingForCurrentBaby(recordDBModel,
				this, UPDATE_FLAG);
		// Listeners on REFRESH_RECORD reload after the save, and the cache written just above is
		// what onResume reads to prefill the next new record.
		DataMessageCenter.getInstance().notifyDataChanged(
				DataMessageCenter.DATA_TOPIC.REFRESH_RECORD);
	}

	@Override
	protected String _getRightText() {
		// 标题栏右边文字
		return "保存";
	}

	@Override
	protected String _getMiddleText() {
		// 标题栏中间文字
		return "成长";
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 注册推送用的通知对象
		String key = TWUserCenter.getInstance().getPushId();
		// Registered on every resume under the current push id; onDestroy removes the entry under
		// that same key.
		ECNotificationManager.getiObjects().put(key,
				new IObjectNotification(8, MainActivity.class));
		// The form is filled on the first resume only; a later one keeps the user's unsaved input.
		if (_formLoaded()) {
			return;
		}

		// 默认值
		this.setHegihtAndWeight(13, "3.25", 50, "50");
		RecordBabyInfoVo recBaby;

		// Editing restores the saved time and note as well as the measurements; a new record takes
		// only measurements from the cache and keeps the current time set in _initData.
		if (UPDATE_FLAG) {// 更新数据
			recBaby = RecordBabyInfoVo.jsonToRecordBabyInfoVo(recordDBModel
					.getContent());
			dateTextView.setText(DateUtils.getFormattedString(
					recordDBModel.getStartTime(), "yyyy/MM/dd HH:mm"));
			editTextBeizhu.setText(recBaby.getDescription());
		} else {// 从缓存读数据
			recBaby = RecordHelper.getCacheRecord(this, 8);
		}

		// A null result, such as when nothing is cached yet, leaves the defaults in place.
		if (recBaby != null) {
			int weight = 1;
			try {
				// Converts the weight back into 0.25 steps: 3.25 / 0.25 = 13.0, cast to 13. If
				// Arith.div throws, the progress stays 1.
				weight = (int) Arith.div(recBaby.getWeight(), 0.25, 1);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			// The cast truncates any fraction, so 34.7 becomes progress and label 34.
			int headSize = (int) recBaby.getHeadSize();
			// The height bar gets the truncated value, while the label keeps the stored double as
			// text, so 50.0 shows as "50.0".
			setHegihtAndWeight(weight, recBaby.getWeight() + "",
					(int) recBaby.getHeight(), recBaby.getHeight() + "");
			head_size_SeekbarDefText.setText(headSize + "");
			head_size_seekbar_def.setProgress(headSize);

		}

	}

	private void setHegihtAndWeight(int w_progress, String weight,
			int h_progress, String height) {
		weightSeekbarDefText.setText(weight);
		weight_seekbar_def.setProgress(w_progress);
		heightSeekbarDefText.setText(height);
		height_seekbar_def.setProgress(h_progress);
		// 调用计算方法 现在作为初始数字显示作用
		jisuan();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 注销推送用的通知对象
		String key = TWUserCenter.getInstance().getPushId();
		ECNotificationManager.getiObjects().remove(key);

	}

	/**
	 * 
	 * @Title: _initDialog
	 * @Description: 初始化设置时间的dialog并设置回传事件的接口
	 */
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
		// A zero position shows as one step, so the height label never reads 0 from the bar and
		// jisuan does not divide by zero; the smallest weight shown is 0.25.
		if (progress == 0) {
			progress = 1;
		}
		switch (seekBar.getId()) {
		case R.id.height_seekbar_def:
			heightSeekbarDefText.setText(progress + "");
			break;

		case R.id.weight_seekbar_def:
			// 体重刻度每格0.25
			weightSeekbarDefText.setText(progress * 0.25 + "");
			break;
		case R.id.head_size_seekbar_def:
			head_size_SeekbarDefText.setText(progress + "");
			break;

		default:
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	/**
	 * BMI is recomputed only when a bar is released, not while it is being dragged.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// 调用计算方法
		jisuan();
	}
	
	/**
	 * 计算BMI：体重 / (身高米数的平方)，取整后显示
	 */
	private void jisuan() {
		// Reads the labels rather than the bars, so it depends on the labels holding plain
		// numbers.
		double h = Double.valueOf(heightSeekbarDefText.getText().toString());
		double w = Double.valueOf(weightSeekbarDefText.getText().toString());
		double bmi = 0;
		try {
			// Height in cm becomes metres at scale 3, is squared, and divides the weight at scale
			// 2. Height 50 and weight 3.25 give 0.500, then 0.25, then 13.00.
			bmi = Arith.div(w, Math.pow(Arith.div(h, 100, 3), 2), 2);
		} catch (IllegalAccessException e) {
			// On failure bmi stays 0 and the label shows "0.0".
			e.printStackTrace();
		}
		// Math.floor returns a double, so 13.00 is shown as "13.0".
		bmi_1.setText(Math.floor(bmi) + "");
	}

}
