/*
 * Shows one member's relation to the current baby and lets a manager approve, reject or delete a
 * pending request. The list shows the role, plus the privilege for managers. The relation arrives
 * as the serializable "relation" extra; _initData builds the rows from it, and _initView decides
 * which buttons are shown and enabled. Tapping a row opens RoleActivity or PrivilegeActivity;
 * their results change mRelation in place and set the updated flag. Save sends the relation
 * through TWDataCenter only when it was updated. Both save and state changes return the relation
 * together with an "action" extra that tells the caller which kind of change happened.
 */
package com.taltador.ui.invite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltador.R;
import com.taltador.datacenter.TWDataCenter;
import com.taltador.datacenter.VisitDataCallback;
import com.taltador.db.ormlite.model.BabyDBModel;
import com.taltador.db.ormlite.model.RelationDBModel;
import com.taltador.ui.base.ActivityAnnotationUtil;
import com.taltador.ui.base.BaseActivity;
import com.taltador.ui.base.ViewAnnotation;
import com.taltador.usercenter.TWUserCenter;
import com.brivorix.services.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class RoleDetailActivity extends BaseActivity implements View.OnClickListener {

	@ViewAnnotation(id = R.id.roledetaillist)
	ListView mRoleDetailListView;
	@ViewAnnotation(id = R.id.approve_button)
	Button mApproveButton;
	@ViewAnnotation(id = R.id.reject_button)
	Button mRejectButton;
	@ViewAnnotation(id = R.id.delete_button)
	Button mDeleteButton;
	@ViewAnnotation(id = R.id.approveLayout)
	LinearLayout mStateLayout;

	/**
	 * Set only in onActivityResult, and only when a returned value differs from the current one.
	 * While it stays false, save just closes the screen without a network call.
	 */
	boolean updated = false;
	List<RoleDetailItem> mItems;
	ListViewAdapter mListViewAdapter;
	BabyDBModel mBaby;
	/**
	 * Kept as fields so onActivityResult can rewrite their descriptions. privilegeItem stays null
	 * whenever _initData does not add the privilege row.
	 */
	RoleDetailItem roleItem;
	RoleDetailItem privilegeItem;

	public RoleDetailActivity() {
		super();
		mItems = new ArrayList<RoleDetailActivity.RoleDetailItem>();
	}

	RelationDBModel mRelation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int _getLayoutId() {
		return R.layout.activity_role_detail;
	}

	@Override
	protected String _getRightText() {
		return "保存";
	}

	@Override
	protected void onRightTextClick(View v) {

		super.onRightTextClick(v);
		if (updated) {	
			// Sends mRelation with all its local changes. On success only the role type is copied
			// back from the server's reply.
			TWDataCenter.getInstance().updateParentRelation(TWDataCenter.DATA_VISIT.NETWORK, mRelation, mBaby.getObjectId(), new VisitDataCallback<RelationDBModel>() {
				
				@Override
				public void handleException(Exception exp) {
					ToastUtil.showToast(false, RoleDetailActivity.this, "保存失败！");
					ToastUtil.showToast(true, RoleDetailActivity.this, exp.getMessage());			
				}
				
				@Override
				public void callBack(RelationDBModel t, int Data_Visit) {
					ToastUtil.showToast(false, RoleDetailActivity.this, "保存成功！");							
					mRelation.setRoleType(t.getRoleType());
					
					// The cached baby takes the new role and privilege only when this relation
					// belongs to the logged-in user.
					if(mRelation.getParentId().equals(TWUserCenter.getInstance().getCurrLoginUserId()))
					{
						mBaby.setRoleName(mRelation.getRoleName());
						mBaby.setRoleType(mRelation.getRoleType());						
						mBaby.setPrivilege(mRelation.getPrivilege());
					}
					
					Intent intent = new Intent();						
					intent.putExtra("relation", mRelation);
					// "roleandprivilege" marks a role or privilege save; the state buttons return
					// "state" instead.
					intent.putExtra("action", "roleandprivilege");
					setResult(RESULT_OK, intent);
					RoleDetailActivity.this.finish();
					
				}
			});			
		}
		else
		{
			 RoleDetailActivity.this.finish();
		}
	
	}

	@Override
	public void _initView() {
		mListViewAdapter = new ListViewAdapter(this);

		mListViewAdapter.setList(mItems);
		mRoleDetailListView.setAdapter(mListViewAdapter);
		mApproveButton.setOnClickListener(this);
		mRejectButton.setOnClickListener(this);
		mDeleteButton.setOnClickListener(this);

		// The approve/reject layout is hidden by default. It is shown only to a manager viewing a
		// relation whose state is 2, and in that case the delete button is hidden.
		mStateLayout.setVisibility(View.GONE);

		if (TWDataCenter.getInstance().checkPrivilige(mBaby, TWDataCenter.SystemPrivilege.MANAGER)) {
			// Delete is disabled only when the relation belongs to the baby's creator and the
			// creator is the one viewing. Example: a creator viewing their own relation makes both
			// equalities true, so delete is disabled. Users who are not managers never have delete
			// enabled.
			if (!mBaby.getCreateUserId().equals(mRelation.getParentId())
					|| !TWUserCenter.getInstance().getCurrLoginUserId().equals(mRelation.getParentId())) {
				if (mRelation.getState() == 2) {
					mStateLayout.setVisibility(View.VISIBLE);
					mDeleteButton.setVisibility(View.GONE);
				}
				mDeleteButton.setEnabled(true);
			} else {
				mDeleteButton.setEnabled(false);
			}
		} else {
			mDeleteButton.setEnabled(false);
		}
	}

	@Override
	public void _initData() {
		mItems.clear();

		// _initView reads mBaby and mRelation, so both must be set before it runs.
		mBaby = TWDataCenter.getInstance().getCurrentBaby();

		mRelation = (RelationDBModel) getIntent().getSerializableExtra("relation");

		roleItem = new RoleDetailItem(R.string.role_detail_role_item,
				mRelation.getRoleName());
		mItems.add(roleItem);

		// The privilege row is added only for managers, and never for the creator's own relation.
		if (TWDataCenter.getInstance().checkPrivilige(mBaby, TWDataCenter.SystemPrivilege.MANAGER)) {
			if (!mBaby.getCreateUserId().equals(mRelation.getParentId())) {
				// Get privilege name.
				String privilegeName = getPrivilegeName(mRelation.getPrivilege());
				privilegeItem = new RoleDetailItem(R.string.role_detail_privilege_item, privilegeName);
				mItems.add(privilegeItem);
			}
		}
	}

	/**
	 * Returns the manager label for 1 and the viewer label for 2. Any other value, including 0 and
	 * the -1 fallback used in onActivityResult, returns the admin label.
	 */
	private String getPrivilegeName(int privilege) {
		String privilegeName = getString(R.string.privilege_admin_item);
		switch (privilege) {
		case 1:
			privilegeName = getString(R.string.privilege_manager_item);
			break;
		case 2:
			privilegeName = getString(R.string.privilege_viewer_item);
			break;
		default:
			break;
		}
		return privilegeName;
	}

	@Override
	public void onClick(View v) {

		// Row view ids are the items' string resource ids, set in getView from getName(), so they
		// are compared with R.string values.
		if (v.getId() == R.string.role_detail_role_item) {
			Intent intent = new Intent(this, RoleActivity.class);
			intent.putExtra("roleName", mRelation.getRoleName());
			intent.putExtra("roleType", mRelation.getRoleType());
			startActivityForResult(intent, R.id.add_child_role_result_code);
		} else if (v.getId() == R.string.role_detail_privilege_item) {
			Intent intent = new Intent(this, PrivilegeActivity.class);
			intent.putExtra("privilege", mRelation.getPrivilege());
			startActivityForResult(intent, R.id.add_child_privilege_result_code);
		} else if (v.getId() == R.id.reject_button || v.getId() == R.id.approve_button
				|| v.getId() == R.id.delete_button) {

			// The button decides the state code sent to approveRequestByRelationId: reject sends
			// -2, approve sends 0 and delete sends -1.
			int state = 0;

			if (v.getId() == R.id.reject_button) {
				state = -2;
			} else if (v.getId() == R.id.approve_button) {
				// Approval is refused while the role type is "UN". The early return also skips
				// super.onClick.
				if (mRelation.getRoleType().equals("UN")) {
					ToastUtil.showToast(false, this, "请先设置和宝宝的关系！");
					return;
				}
				state = 0;
			} else if (v.getId() == R.id.delete_button) {
				state = -1;
			}


			TWDataCenter.getInstance().approveRequestByRelationId(TWDataCenter.DATA_VISIT.NETWORK,mRelation, mRelation.getRelationId(), state,
					new VisitDataCallback<RelationDBModel>() {

						@Override
						public void handleException(Exception exp) {
							ToastUtil.showToast(false, RoleDetailActivity.this, "发送请求失败！");
							ToastUtil.showToast(true, RoleDetailActivity.this, exp.getMessage());
						}

						@Override
						public void callBack(RelationDBModel t, int Data_Visit) {
							ToastUtil.showToast(false, RoleDetailActivity.this, "操作成功！");
							Intent intent = new Intent();
							intent.putExtra("relation", mRelation);
							// "state" lets the caller tell this result apart from a role or
							// privilege save.
							intent.putExtra("action", "state");

							setResult(RESULT_OK, intent);
							RoleDetailActivity.this.finish();
						}
					});
		}

		super.onClick(v);
	}

	private class ListViewAdapter extends BaseAdapter {

		List<RoleDetailItem> mItems = null;
		LayoutInflater inflater;

		public ListViewAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void setList(List<RoleDetailItem> items) {
			mItems = items;
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		private class ViewHolder {
			@ViewAnnotation(id = R.id.role_detail_item)
			TextView nameTextView;
			@ViewAnnotation(id = R.id.role_detail_description)
			TextView descriptionTextView;
			@ViewAnnotation(id = R.id.selectedImage)
			ImageView selectImageView;
		}

		@Override
		public RoleDetailItem getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View view, ViewGroup parent) {

			View v = view;
			ViewHolder holder;

			RoleDetailItem item = getItem(position);
			assert (item != null);

			if ((view != null) && (view.getTag() != null)) {
				holder = (ViewHolder) view.getTag();
			} else {
				v = inflater.inflate(R.layout.item_role_detail, null);
				v.setOnClickListener(RoleDetailActivity.this);

				holder = new ViewHolder();

				try {
					ActivityAnnotationUtil.initViewFromView(v, holder);
					// The row's view id is the item's label resource id, which is the value
					// onClick tests.
					v.setId(item.getName());

					v.setTag(holder);
					v.setOnClickListener(RoleDetailActivity.this);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The label comes from a string resource id, and the description holds the current
			// role or privilege text.
			holder.nameTextView.setText(item.getName());
			holder.descriptionTextView.setText(item.getDescription());

			return v;
		}
	}

	/**
	 * name is a string resource id used both as the label and as the row's view id. description is
	 * the value text, which onActivityResult overwrites directly.
	 */
	private class RoleDetailItem {
		private int name;
		private String description;

		public int getName() {
			return name;
		}

		public String getDescription() {
			return description;
		}

		public RoleDetailItem(int name, String description) {
			this.name = name;
			this.description = description;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			if (requestCode == R.id.add_child_role_result_code) {
				// A change of role type or of its name marks the relation as updated.
				if (!mRelation.getRoleType().equals(data.getStringExtra("roleType"))
						|| !TextUtils.equals(mRelation.getRoleName(), data.getStringExtra("roleName"))) {
					updated = true;
				}

				// The role type and name are copied even when they have not changed, and the role
				// row shows the new name.
				mRelation.setRoleType(data.getStringExtra("roleType"));
				mRelation.setRoleName(data.getStringExtra("roleName"));
				roleItem.description = mRelation.getRoleName();
			} else if (requestCode == R.id.add_child_privilege_result_code) {
				// A missing extra reads as -1, and getPrivilegeName shows -1 with the admin label.
				// Example: stored 1 and returned 2 sets updated, and the row then shows the viewer
				// label.
				if (mRelation.getPrivilege() != data.getIntExtra("privilege", -1)) {
					updated = true;
				}
				mRelation.setPrivilege(data.getIntExtra("privilege", -1));
				privilegeItem.description = getPrivilegeName(mRelation.getPrivilege());
			}

			// Redraws the rows after either kind of successful result.
			mListViewAdapter.notifyDataSetChanged();
		}
	}
}
