/*
 * Date-and-time picker dialog that collects the chosen values in timeResult and passes them to a
 * SetTimeInterface on confirm. In the default two-step mode the right button first switches from
 * the date picker to the time picker (state 0 to 1), and a second press dismisses and delivers;
 * with is_hour_m set, one press delivers. setSelectDate and setIs_hour_m must be called before the
 * dialog is first shown, because initView reads them once from onCreate.
 */
package com.taltador.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.taltador.R;
import com.taltador.ui.base.ActivityAnnotationUtil;
import com.taltador.ui.base.ViewAnnotation;

import java.util.Date;

public class SetTimeDialog extends Dialog{
   
    
    @ViewAnnotation(id = R.id.time_datepicker)
    DatePicker timeDatePicker;
    @ViewAnnotation(id = R.id.time_timepicker)
    TimePicker timeTimePicker;
    @ViewAnnotation(id = R.id.right_textview)
    TextView mButtonRight;
    @ViewAnnotation(id = R.id.left_textview)
    TextView mButtonLeft;
    View.OnClickListener onClickListener;
    /**
     * 0 shows the date step and 1 the time step; it is reset to 0 on cancel and after delivering.
     */
    int state=0;
    /**
     * When true, the right button always reads as confirm and a single press delivers the result
     * without a time step.
     */
    private boolean is_hour_m;
    private Date selectDate;
    /**
     * Starts at now, or at the preset date and time; then fields change only through the picker
     * listeners, so any date or time part the user does not touch is returned as initialized.
     */
    Time timeResult = new Time();
    
    
    SetTimeInterface setTimeInterface;

    public SetTimeDialog(Context context, int theme) {
        super(context, theme);
        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_date);
        ActivityAnnotationUtil.initView(this);
        initView();
    }

	public void setOnSetFinish(SetTimeInterface setTimeInterface) {
	    this.setTimeInterface = setTimeInterface;
	}
	public void initView()
	{
		// Dates later than the current moment cannot be picked.
		timeDatePicker.setMaxDate(new Date().getTime());
		// Seeds every field, seconds included, from the current clock; the branches below then
		// overwrite the parts they set.
		timeResult.setToNow();
		
	    if (is_hour_m) {
	    	mButtonRight.setText("确定");
	    }
	    
	    if(selectDate != null){
	    	// Date.getYear counts years since 1900, so it is shifted to a full year for the
	    	// picker.
	    	int year = selectDate.getYear() + 1900;
	    	int month = selectDate.getMonth(); //the range is 0 to 11
	    	changeDate(year, month, selectDate.getDate(), selectDate.getHours(), selectDate.getMinutes());
	    }else{
	    	// Without a preset, the date picker starts at today and the time picker keeps its own
	    	// default, while timeResult already holds the current time.
	    	Time time = new Time();
	    	time.setToNow();
	    	timeDatePicker.init(time.year, time.month, time.monthDay,
					new DatePicker.OnDateChangedListener() {
					    
					    @Override
					    public void onDateChanged(DatePicker view, int year,
						    int monthOfYear, int dayOfMonth) {
						timeResult.year = year;
						timeResult.month = monthOfYear;
						timeResult.monthDay = dayOfMonth;
					    }
					});
	    }
	    timeTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {			
		    @Override
		    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				timeResult.hour = hourOfDay;
				timeResult.minute = minute;			
		    }
		});
	
		onClickListener=new View.OnClickListener() {			
		    @Override
		    public void onClick(View v) {
		    	// Cancel dismisses, returns to the date step, and delivers nothing.
		    	if (v.getId() == R.id.left_textview) {
					SetTimeDialog.this.dismiss();
					state=0;
					_setVisibleState(state);
			    }
		    	if (v.getId() == R.id.right_textview) {
		    		if (!is_hour_m) {
		    			if (state == 0) {
							state++; 
							_setVisibleState(state);
						} else {
							SetTimeDialog.this.dismiss();
							state=0;
							_setVisibleState(state);
							// The callback is optional; without one the dialog just closes.
							if(setTimeInterface!=null)
							{
								setTimeInterface.setTime(timeResult);
							}
						}
				    } else {
				    	SetTimeDialog.this.dismiss();
				    	if(setTimeInterface!=null)
						{
							setTimeInterface.setTime(timeResult);
						}
				    }
			    }
		    		
			}
		};
		mButtonLeft.setOnClickListener(onClickListener);
		mButtonRight.setOnClickListener(onClickListener);
	}
	
	/**
	 * is_hour_m overrides the label set by either state, so in that mode the button always reads
	 * as confirm.
	 */
	private void _setVisibleState(int state) {
	    if (state == 0) {
	    	timeDatePicker.setVisibility(View.VISIBLE);
	    	timeTimePicker.setVisibility(View.GONE);
	    	mButtonRight.setText("下一步");
	    }
	    if (state == 1) {
		timeDatePicker.setVisibility(View.GONE);
		timeTimePicker.setVisibility(View.VISIBLE);
		mButtonRight.setText("确定");
	    }
	    if(is_hour_m){
	    	mButtonRight.setText("确定");
	    }
	}

	public void setSelectDate(Date selectDate) {
	    this.selectDate = selectDate;
	}

	/**
	 * Sets both pickers and timeResult so the preset is returned even if the user changes nothing;
	 * month stays 0-based, as both DatePicker and Time expect.
	 */
	private void changeDate(int year,int month,int day,int hour,int minute)
	{
		timeDatePicker.init(year, month, day,
			new DatePicker.OnDateChangedListener() {
		    
			    @Override
			    public void onDateChanged(DatePicker view, int year,
				    int monthOfYear, int dayOfMonth) {
				timeResult.year = year;
				timeResult.month = monthOfYear;
				timeResult.monthDay = dayOfMonth;
			    }
			});

	    
	    // The time listener is attached only after this runs, so these setters do not reach
	    // timeResult; the assignments below record the preset directly.
	    timeTimePicker.setCurrentMinute(minute);
	    timeTimePicker.setCurrentHour(hour);
	    timeResult.year = year;
	    timeResult.month = month;
	    timeResult.monthDay = day;
	    timeResult.hour = hour;
	    timeResult.minute = minute;
	}

	public void setIs_hour_m(boolean is_hour_m) {
	    this.is_hour_m = is_hour_m;
	}
    
	/**
	 * Receives the dialog's own timeResult instance, which the dialog keeps editing if it is shown
	 * again.
	 */
	public interface SetTimeInterface	
	{
	    void setTime(Time date);

	}

}
