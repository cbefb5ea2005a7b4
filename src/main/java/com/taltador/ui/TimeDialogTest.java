/*
 * Uses the time-picker dialog layout as this activity's layout and adds no data loading or view
 * wiring of its own.
 */
package com.taltador.ui;

import android.os.Bundle;

import com.taltador.R;
import com.taltador.ui.base.BaseActivity;

public class TimeDialogTest extends BaseActivity{
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	    }

	    @Override
	    protected int _getLayoutId() {
	        return R.layout.dialog_time_picker;
	    }

	    @Override
	    protected void _initData() {

	    }

	    @Override
	    protected void _initView() {
	    	
	    }
}
