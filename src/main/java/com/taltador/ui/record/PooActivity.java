/*
 * Records a poo event as a RecordDBModel of feed type 6 whose content is only the note, plus a
 * start time taken from the date label. The label starts at the current time in _initData, and the
 * dialog built in onCreate can change it through its callback. Saving parses the label back and
 * passes the model to MMessageHelper, which adds or updates depending on UPDATE_FLAG, then
 * broadcasts REFRESH_RECORD. Each resume registers a type-6 notification object under the push id,
 * which onDestroy removes. The first resume of an edit copies the stored time and note into the
 * form.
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

/**
 * @ClassName: PooActivity
 * @Description: 记录粑粑的界面
 * 
 */
public class PooActivity extends RecordBaseActivity implements
		View.OnClickListener {

	/**
	 * 开始时间TV
	 */
	@ViewAnnotation(id = R.id.poo_begindate_textview)
	TextView dateTextView;

	/**
	 * 开始时间布局
	 */
	@ViewAnnotation(id = R.id.poo_set_begindate_layout)
	RelativeLayout dateTextViewLayout;

	/**
	 * 备注输入框
	 */
	@ViewAnnotation(id = R.id.poo_beizhu)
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
		case R.id.poo_set_begindate_layout:
			// 设置开始时间
			mSetTimeDialog.setOnSetFinish(mSetTimeInterface);
			// The dialog is preset to the stored time only when an existing record is being
			// edited.
			if (UPDATE_FLAG) {
				mSetTimeDialog.setSelectDate(recordDBModel.getStartTime());
			}
			mSetTimeDialog.show();
			break;
		// 保存按钮
		case R.id.title_right_word_layout:
			_saveRecordpoo();
			break;

		default:
			break;
		}
		// The base class still sees every click after the local handling.
		super.onClick(v);
	}

	@Override
	protected int _getLayoutId() {
		// 粑粑的界面 id
		return R.layout.activity_record_shit;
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
	}

	@Override
	protected void _initView() {
		// 设置监听器
		dateTextViewLayout.setOnClickListener(this);

	}

	/**
	 * 
	 * @Title: _saveRecordpoo
	 * @Description: 保存粑粑信息的方法
	 */
	private void _saveRecordpoo() {
		// A record being edited keeps its loaded model, so fields not set below keep their stored
		// values.
		if (recordDBModel == null) {
			recordDBModel = new RecordDBModel();
		}
		// Type 6 matches the notification object registered in onResume.
		recordDBModel.setFeedType(6);
		recordDBModel.setTitle("[粑粑]宝宝健康晴雨表");
		

		RecordBabyInfoVo recBabyInfo = new RecordBabyInfoVo();

		recBabyInfo.setDescription(editTextBeizhu.getText().toString());
		// Only the note is placed in the JSON; no measurements are recorded for this type.
		recordDBModel.setContent(recBabyInfo.toJson(recBabyInfo));

		// Adds zero seconds to the minute-precision label before parsing.
		Date startTime = DateUtils.getFormatDate(dateTextView.getText()
				.toString() + ":00", "yyyyMMddHHmmss");
		recordDBModel.setStartTime(startTime);
		// 保存到数据库
		MMessageHelper.saveOrUpdateRecordFeedingForCurrentBaby(recordDBModel,
				this, UPDATE_FLAG);

		// Screens listening on REFRESH_RECORD reload after the save.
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
		return "粑粑";
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 注册推送用的通知对象
		String key = TWUserCenter.getInstance().getPushId();
		// Put on each resume under the push id; onDestroy removes it with the same key.
		ECNotificationManager.getiObjects().put(key,
				new IObjectNotification(6, MainActivity.class));
		System.out.println(ECNotificationManager.getiObjects());
		// The form is filled on the first resume only; a later one keeps the user's unsaved input.
		if (_formLoaded()) {
			return;
		}
		// For a new record the form keeps the current time from _initData and an empty note.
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
				// The chosen time lands in the label that _saveRecordpoo parses, so this is what
				// gets saved.
				dateTextView.setText(TimeUtil.getStrFromTime(time));
			}
		};
	}

}
