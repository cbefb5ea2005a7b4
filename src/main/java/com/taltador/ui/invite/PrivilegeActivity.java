/*
 * Lists three privilege rows and marks the one whose position equals the current privilege. A tap
 * moves the mark, and pressing the right-hand Save text returns the marked position to the caller.
 */
package com.taltador.ui.invite;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taltador.R;
import com.taltador.ui.base.BaseActivity;
import com.taltador.ui.base.ViewAnnotation;

/**
 * Screen for picking a member's privilege; the row position is the privilege value (0 manager,
 * 1 record, 2 view). Save returns it under "privilege".
 */
public class PrivilegeActivity extends BaseActivity {

	@ViewAnnotation(id = R.id.privilegelist)
	ListView mPrivilegeListView;

	/**
	 * Order matters: the index of each string is the privilege value sent back.
	 */
	int[] mPrivilegeNames = { R.string.privilege_admin_item, R.string.privilege_manager_item,
			R.string.privilege_viewer_item };
	int mPrivilege;

	@Override
	protected int _getLayoutId() {
		return R.layout.activity_privilege;
	}

	@Override
	protected void _initData() {
		// Without a "privilege" extra the screen starts on position 2.
		mPrivilege = getIntent().getIntExtra("privilege", 2);
	}

	@Override
	protected void _initView() {
		final BaseAdapter adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return mPrivilegeNames.length;
			}

			@Override
			public Object getItem(int position) {
				return mPrivilegeNames[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View view, ViewGroup parent) {
				if (view == null) {
					view = LayoutInflater.from(PrivilegeActivity.this).inflate(R.layout.item_role, null);
				}
				((TextView) view.findViewById(R.id.name)).setText(mPrivilegeNames[position]);
				// Row views are recycled, so visibility is set in both cases; a reused row would
				// otherwise keep a stale mark.
				view.findViewById(R.id.selectedImage).setVisibility(
						position == mPrivilege ? View.VISIBLE : View.INVISIBLE);
				return view;
			}
		};
		mPrivilegeListView.setAdapter(adapter);
		mPrivilegeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mPrivilege = position;
				// Only the mark moves here; nothing is returned until Save.
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected String _getRightText() {
		return "保存";
	}

	@Override
	protected void onRightTextClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("privilege", mPrivilege);
		// Leaving by Back never calls setResult, so the caller gets RESULT_CANCELED and no
		// privilege.
		setResult(RESULT_OK, intent);
		finish();
	}
}
