/*
 * Lets the user type a custom role name and returns it to the caller as the "roleName" extra. An
 * incoming name pre-fills the field with the cursor placed at its end. The clear control empties
 * the field. Save trims the text and refuses an empty name with a toast.
 */
package com.taltador.ui.invite;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.taltador.R;
import com.taltador.db.ormlite.model.BabyDBModel;
import com.taltador.ui.base.BaseActivity;
import com.taltador.ui.base.ViewAnnotation;
import com.brivorix.services.ToastUtil;

public class RoleOtherActivity extends BaseActivity {

	@ViewAnnotation(id = R.id.edit_rolename)
	EditText mEditRolename;
	@ViewAnnotation(id = R.id.edit_rolename_clear)
	RelativeLayout mClearView;
	
	BabyDBModel mBaby;
	String mRoleName;
	String mRelationId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
	}

	@Override
	protected void _initData() {
		mRelationId = getIntent().getStringExtra("relationId");
		mRoleName = getIntent().getStringExtra("roleName");
	}

	@Override
	protected void _initView() {
		mEditRolename.setText("");
		
		if(!TextUtils.isEmpty(mRoleName))
		{
			mEditRolename.setText(mRoleName);
			// Moves the cursor to the end of the pre-filled name so typing continues after it.
			mEditRolename.setSelection(mEditRolename.getText().length());
		}
		else
		{
			mEditRolename.setText("");
		}
		
		mClearView.setOnClickListener(this);
	}

	@Override
	protected int _getLayoutId() {
		return R.layout.activity_role_other;
	}

	@Override
	protected String _getRightText() {		
		return "保存";
	}

	@Override
	protected void onRightTextClick(View v) {
		super.onRightTextClick(v);
		// Trimming first means text made only of spaces counts as empty and is refused.
		String roleName = mEditRolename.getText().toString().trim();
		if("".equals(roleName))
		{
			ToastUtil.showToast(false, this, "请输入自定义称呼！");
		} 
		else  {
			mRoleName = roleName;
			
			Intent intent = new Intent();
			intent.putExtra("roleName", mRoleName);
			// RoleActivity reads this extra in onActivityResult and makes it the label of its
			// custom entry.
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.edit_rolename_clear)
		{
			mEditRolename.setText("");
		}
		super.onClick(v);
	}
}
