/*
 * Activity form for recording a bottled breast milk feeding, with a start time picked through a
 * SetTimeDialog, an amount picked on a seek bar whose label snaps to fixed steps, and a free-text
 * note. Each onResume registers a type 2 notification entry under the current push id, and
 * onDestroy removes that key. Only the first resume fills the form, from recordDBModel when
 * UPDATE_FLAG is set and otherwise from the type 2 cache. Saving builds a RecordBabyInfoVo from
 * the labels and note and stores its JSON as the record content. It also parses the shown time
 * back into a Date, caches the JSON, hands the model to MMessageHelper and publishes
 * REFRESH_RECORD.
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

public class BottledBreastMilkActivity extends RecordBaseActivity implements SeekBar.OnSeekBarChangeListener {

	@ViewAnnotation(id = R.id.title_right_word_layout)
	TextView  titleRightWord;
	@ViewAnnotation(id = R.id.set_pzmr_begindate_layout)
	RelativeLayout dateTextViewLayout;
	@ViewAnnotation(id = R.id.pzmr_begindate_textview)
	TextView startDateTextView;
	@ViewAnnotation(id = R.id.pzmr_beizhu)
    EditText editTextBeizhu;
	@ViewAnnotation(id = R.id.jiliang_seekbar_def)
	SeekBar jiliang_seekbar_def;
	@ViewAnnotation(id = R.id.jiliang_seekbar_def_text)
	TextView jiliang_seekbar_def_text;

	/**
	 * Built once in onCreate by _initDialog; onClick attaches mSetTimeInterface before each show,
	 * so the chosen time is written into startDateTextView.
	 */
	private SetTimeDialog mSetTimeDialog;

	private SetTimeDialog.SetTimeInterface mSetTimeInterface;

	/**
	 * Handles only the date row and the save button itself, then passes every click, save
	 * included, on to the base class.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_pzmr_begindate_layout:
			mSetTimeDialog.setOnSetFinish(mSetTimeInterface);

			// When editing, the dialog opens on the record's stored start time rather than on the
			// text currently shown.
			if(UPDATE_FLAG){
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_initDialog();
	}

	@Override
	protected int _getLayoutId() {
		return R.layout.activity_record_breast_milk;
	}

	@Override
	protected void _initData() {
		// _saveRecord later reads this text back, adds ":00" seconds and parses it into the start
		// time.
		startDateTextView.setText(DateUtils.getFormattedString(new Date(),
				"yyyy/MM/dd HH:mm"));
		jiliang_seekbar_def.setOnSeekBarChangeListener(this);
	}

	@Override
	protected void _initView() {
		dateTextViewLayout.setOnClickListener(this);
	}

	@Override
	protected String _getRightText() {
		return "保存";
	}

	@Override
	protected String _getMiddleText() {
		return "瓶装母乳";
	}

	@Override
	protected void onResume() {
		super.onResume();
      
		// The entry's type 2 matches the feed type written by _saveRecord; the same push-id key is
		// removed again in onDestroy.
		String key = TWUserCenter.getInstance().getPushId();
		IObjectNotification obj = new IObjectNotification(2, MainActivity.class);
		ECNotificationManager.getiObjects().put(key, obj);
		// The form is filled on the first resume only; a later one keeps the user's unsaved input.
		if (_formLoaded()) {
			return;
		}

		// Only the label gets this default; the seek bar's progress is not touched unless a record
		// is found below.
		jiliang_seekbar_def_text.setText("60");
		
		RecordBabyInfoVo recBaby = null;
		if (UPDATE_FLAG) {
			// In edit mode the amount and note come from the stored JSON content, and the date
			// from the model's start time.
			recBaby = RecordBabyInfoVo
					.jsonToRecordBabyInfoVo(recordDBModel.getContent());

			startDateTextView.setText(DateUtils.getFormattedString(
					recordDBModel.getStartTime(), "yyyy/MM/dd HH:mm"));
			editTextBeizhu.setText(recBaby.getDescription());

		} else {
			//从缓存中读取
			recBaby = RecordHelper.getCacheRecord(this, 2);
		}
		
		if(recBaby != null){
			// The stored amount is truncated to an int, so 62.5 becomes 62. setProgress runs after
			// setText, so if it fires onProgressChanged the snapped value replaces the raw label:
			// 62 is shown as 60.
			int jiliang_progress = (int) recBaby.getJiliang();
			jiliang_seekbar_def_text.setText(""+jiliang_progress);
			jiliang_seekbar_def.setProgress(jiliang_progress);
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
				startDateTextView.setText(TimeUtil.getStrFromTime(time));
			}
		};
	}

	/**
	 * Only the label is snapped; the seek bar keeps the raw progress, and _saveRecord saves the
	 * label's value. Examples: 47 gives 40, 31 gives 30, 30 gives 30, 23 gives 20 and 4 gives 0.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		int snappedProgress ;
		
		// snap to steps of 10 above 30, steps of 5 otherwise
		if(progress > 30){
			snappedProgress =( progress/10 )* 10;
		}else{
			snappedProgress =(progress/5)*5 ;
		}
		 
		jiliang_seekbar_def_text.setText(String
				.valueOf(snappedProgress));
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
    }

	public void onStopTrackingTouch(SeekBar seekBar) {
    }
	
	/**
	 * Reuses the loaded recordDBModel when editing, so the update applies to the same model, and
	 * creates a fresh one for a new record.
	 */
	private void _saveRecord(){
		if (recordDBModel == null) {
			recordDBModel = new RecordDBModel();

		}
		recordDBModel.setFeedType(2);
		recordDBModel.setTitle("[瓶装母乳]背奶妈妈好伟大");
		
		RecordBabyInfoVo recBaby = new RecordBabyInfoVo();
		// The amount comes from the label, not the seek bar, so the stored value is the snapped
		// one, for example 40.0 for a raw progress of 47.
		recBaby.setJiliang(Double.parseDouble(jiliang_seekbar_def_text.getText().toString()));		
		recBaby.setDescription(editTextBeizhu.getText().toString());
		
		String recordJsonStr = recBaby.toJson(recBaby);
		recordDBModel.setContent(recordJsonStr);
		
		 // The displayed "yyyy/MM/dd HH:mm" text gets ":00" seconds appended before being parsed.
		 Date startTime = DateUtils.getFormatDate(
			    		startDateTextView.getText().toString() + ":00",
							"yyyyMMddHHmmss");
		 
		recordDBModel.setStartTime(startTime);
		
		//本地缓存
		RecordHelper.saveRecodCache(this, 2, recordJsonStr);
		//持久到数据库
		MMessageHelper.saveOrUpdateRecordFeedingForCurrentBaby(recordDBModel,this,UPDATE_FLAG);
		
		// A new record's DB step is queued before the listeners' queries; an update publishes again
		// once it is written.
		DataMessageCenter.getInstance().notifyDataChanged(
				DataMessageCenter.DATA_TOPIC.REFRESH_RECORD);
	}

}
