/*
 * Shows a single-choice list of fixed parent roles plus one custom-named entry, and then saves or
 * returns the chosen role type and name. _initData fills the shared item list and marks the item
 * that matches the incoming roleType. _initView binds that list to the inner adapter, whose rows
 * send their clicks back to onClick. Each item's visibility field holds the selection, and the
 * adapter copies it onto the row's check image. Choosing the custom entry opens RoleOtherActivity,
 * and its result renames and selects the last item. Saving either writes the role for the current
 * baby through TWDataCenter or passes roleName and roleType back to the caller.
 */
package com.taltador.ui.invite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltador.R;
import com.taltador.datacenter.TWDataCenter;
import com.taltador.datacenter.VisitDataCallback;
import com.taltador.db.ormlite.model.BabyDBModel;
import com.taltador.ui.base.ActivityAnnotationUtil;
import com.taltador.ui.base.BaseActivity;
import com.taltador.ui.base.ViewAnnotation;
import com.brivorix.services.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RoleActivity extends BaseActivity implements View.OnClickListener {

	@ViewAnnotation(id = R.id.rolelist)
	ListView mRoleListView;

	List<RoleItem> mItems;
	/**
	 * These defaults are replaced in _initData by the intent's roleName and roleType extras. On
	 * save they are replaced again by the values of the first selected item.
	 */
	String mRoleName = "未设置";
	String mRoleType = "UN";
	/**
	 * When this is "main", save writes through TWDataCenter for the current baby. Any other value
	 * makes save return the role as the activity result.
	 */
	String mUpdatePlace ="users";
	RoleActivity.ListViewAdapter mListViewAdapter;
	
	public RoleActivity() {
		super();
		// Created once so the same list object can be shared with the adapter through setList.
		// _initData clears and refills this list rather than replacing it, so the adapter always
		// sees the current items.
		mItems = new ArrayList<RoleActivity.RoleItem>();
		
	}

	@Override
	protected int _getLayoutId() {
		return R.layout.activity_role;
	}

	@Override
	public void _initView() {
		mListViewAdapter = new ListViewAdapter(this);
		
		// The adapter stores this reference, not a copy, so later changes to item visibility or
		// name show after notifyDataSetChanged.
		mListViewAdapter.setList(mItems);
		mRoleListView.setAdapter(mListViewAdapter);
		// Lets focusable children inside a row take focus first; the list takes focus only when no
		// child wants it.
		mRoleListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);  
	}

	@Override
	public void _initData() {
		// The default "users" is overridden only when the caller supplies the extra.
		if(getIntent().hasExtra("updatePlace"))
		{
			mUpdatePlace = getIntent().getStringExtra("updatePlace");
		}
		
		// Clearing first stops the ten items from being appended a second time if this method runs
		// again.
		mItems.clear();
		mRoleName = getIntent().getStringExtra("roleName");
		mRoleType = getIntent().getStringExtra("roleType");
		
		// Each item's id is its label's string resource id. getView sets that id on the row view,
		// and onClick uses it to tell rows apart. The "QT" entry must stay last, because
		// onActivityResult edits the last element.
		mItems.add(new RoleItem(R.string.role1, getString(R.string.role1),"BB"));
		mItems.add(new RoleItem(R.string.role2, getString(R.string.role2),"MM"));
		mItems.add(new RoleItem(R.string.role3, getString(R.string.role3),"LL"));
		mItems.add(new RoleItem(R.string.role4, getString(R.string.role4),"LY"));
		mItems.add(new RoleItem(R.string.role5, getString(R.string.role5),"WG"));
		mItems.add(new RoleItem(R.string.role6, getString(R.string.role6),"WP"));
		mItems.add(new RoleItem(R.string.role7, getString(R.string.role7),"YY"));
		mItems.add(new RoleItem(R.string.role8, getString(R.string.role8),"NN"));
		mItems.add(new RoleItem(R.string.role9, getString(R.string.role9),"BM"));
		mItems.add(new RoleItem(R.string.role_other, getString(R.string.role_other),"QT"));
		
		
		// Only the item whose type equals the incoming roleType is marked, and a "QT" match also
		// takes the incoming custom name as its label. Example: roleType "MM" selects the second
		// item; roleType "QT" with roleName X selects the last item and relabels it X. No item has
		// type "UN", so that value leaves nothing selected.
		for (RoleItem ri : mItems) {
			ri.setVisibility(View.INVISIBLE);
			if(ri.getType().equals(mRoleType))
			{
				if(mRoleType.equals("QT"))
				{
					ri.setName(mRoleName);
					ri.setVisibility(View.VISIBLE);
				}
				else if(!mRoleType.equals("UN"))
				{
					ri.setVisibility(View.VISIBLE);
				}
			}
		}
		
	}

	@Override
	protected String _getRightText() {
		return "保存";
	}
	
	@Override
	protected void onRightTextClick(View v) {
		
		super.onRightTextClick(v);		
		// The selection is read from the items, not from the fields, and the first visible item
		// wins. If no item is visible, mRoleType and mRoleName keep their values from _initData or
		// onActivityResult.
		for (RoleItem item : mItems) {
			if (item.getVisibility()==View.VISIBLE) {
				mRoleType = item.getType();
				mRoleName = item.getName();	
				break;
			}
		}
		
		// "UN" means no role has been picked, so save is refused with a toast and the screen stays
		// open.
		if(mRoleType.equals("UN"))
		{
			ToastUtil.showToast(false, this, "请选择角色！");
		}
		else
		{
	
			//get current baby.
			final BabyDBModel baby = TWDataCenter.getInstance().getCurrentBaby();
		
			// The server is updated only when there is a current baby and updatePlace is "main";
			// in every other case the pair is returned to the caller instead.
			if(baby!=null && mUpdatePlace.equals("main"))
			{
				TWDataCenter.getInstance().updateParentRole(baby.getObjectId(), mRoleName, mRoleType, new VisitDataCallback<Map<String, Object>>() {
						
						@Override
						public void handleException(Exception exp) {
							ToastUtil.showToast(false, RoleActivity.this, "保存失败！");
							ToastUtil.showToast(true, RoleActivity.this, exp.getMessage());			
						}
						
						@Override
						public void callBack(Map<String, Object> t, int Data_Visit) {
							ToastUtil.showToast(false, RoleActivity.this, "保存成功！");							
							
							// The cached baby model is changed, and the screen closed, only after
							// the server confirms. On failure the screen stays open so the user
							// can retry.
							baby.setRoleName(mRoleName);
							baby.setRoleType(mRoleType);
							
							RoleActivity.this.finish();
						}
					});
			}
			else
			{
				// The caller reads the roleName and roleType extras from this result;
				// RoleDetailActivity does this in its onActivityResult.
				Intent intent = new Intent();
				intent.putExtra("roleName", mRoleName);
				intent.putExtra("roleType", mRoleType);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}


	@Override
	public void onClick(View v) {
		
		// Row view ids are string resource ids set in getView, so they are compared with R.string
		// values rather than R.id values.
		if(v.getId() == R.string.role_other)
		{
			Intent intent = new Intent(this, RoleOtherActivity.class);
			// The current custom name is passed on only when mRoleType is already "QT"; otherwise
			// the editor opens empty. Its result comes back to onActivityResult under this request
			// code.
			if(mRoleType.equals("QT"))
			{
				intent.putExtra("roleName", mRoleName);
			}
			else
			{
				intent.putExtra("roleName", "");
			}
			startActivityForResult(intent, R.id.add_child_role_other_result_code);
		}
		else if(v.getId() == R.string.role1
			||v.getId() == R.string.role2
			||v.getId() == R.string.role3
			||v.getId() == R.string.role4
			||v.getId() == R.string.role5
			||v.getId() == R.string.role6
			||v.getId() == R.string.role7
			||v.getId() == R.string.role8
			||v.getId() == R.string.role9)
		{
			// Unmarks every item and marks only the tapped one, which keeps the choice to a single
			// item. mRoleType and mRoleName are not changed here, because save reads them from the
			// items.
			for (RoleItem item : mItems) {
				item.setVisibility(View.INVISIBLE);
				if(item.getId() == v.getId())
				{
					item.setVisibility(View.VISIBLE);
				}
			}
			mListViewAdapter.notifyDataSetChanged();
		}
		
		super.onClick(v);
	}
	
	private class ListViewAdapter extends BaseAdapter {

		List<RoleItem> mItems = null;
		LayoutInflater inflater;
		
	    public ListViewAdapter(Context context) {
	      inflater = LayoutInflater.from(context);
	    }

	    public void setList(List<RoleItem> items)
	    {
	    	mItems = items;
	    }
	    
	    @Override
	    public int getCount() {
	        return mItems.size();
	    }

	    @Override
	    public int getItemViewType(int position) {
	        RoleItem ri = getItem(position);	        
	        // Type 1 is the custom entry, which uses item_role_other, and type 0 covers every
	        // fixed role. getViewTypeCount must stay 2 to match, so rows are recycled only within
	        // the same layout.
	        return (ri.getId() == R.string.role_other) ? 1 : 0;
	    }

	    @Override
	    public int getViewTypeCount() {
	        return 2;
	    }
	    
	    @Override
	    public RoleItem getItem(int position) {
	        return mItems.get(position);
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }

	    /**
	     * ActivityAnnotationUtil fills these fields from the ViewAnnotation ids inside the
	     * inflated row.
	     */
	    public class SimpleViewHolder {
			@ViewAnnotation(id = R.id.name)
			TextView nameTextView;	
			@ViewAnnotation(id = R.id.selectedImage)
			ImageView selectImageView;		
		}
	   	    
	    public View getView(int position, View view, ViewGroup parent) {
	    
	        View v = view;
	        SimpleViewHolder holder;
	        
	        RoleItem item = getItem(position);
	        assert (item != null);
	        
	        if(item.getId() != R.string.role_other)
	        {
	        	// A recycled view keeps its holder and takes this item's id. Because of the two view
	        	// types above, it is always the matching layout.
	        	if ((view != null) && (view.getTag() != null)) {
					holder = (SimpleViewHolder) view.getTag();
				} else {
					v = inflater.inflate(R.layout.item_role, null);
					v.setOnClickListener(RoleActivity.this);
					holder = new SimpleViewHolder();
					try {
						ActivityAnnotationUtil.initViewFromView(v, holder);
						// If holder binding throws, the tag is never set.
						v.setTag(holder);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Set on every bind, so a recycled row takes on this item's id before onClick
				// reads it.
				v.setId(item.getId());
				
	        	holder.nameTextView.setText(item.getName());
	        	
				holder.selectImageView.clearAnimation();
				// The check image shows only for the selected item; the value is the View.VISIBLE
				// or View.INVISIBLE constant stored in the item.
				holder.selectImageView.setVisibility(item.getVisibility());
	        }
	        else
	        {
	        	if ((view != null) && (view.getTag() != null)) {
					holder = (SimpleViewHolder) view.getTag();
				} else {
					v = inflater.inflate(R.layout.item_role_other, null);
					v.setOnClickListener(RoleActivity.this);
					holder = new SimpleViewHolder();
					
					try {
						ActivityAnnotationUtil.initViewFromView(v, holder);	
						// Only the custom item uses this view type, so any recycled row of this
						// type already carries its id, and setting the id once at inflation is
						// enough.
						v.setId(item.getId());
						v.setTag(holder);						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
	        		        	
	        	holder.nameTextView.setText(item.getName());
	        	holder.selectImageView.clearAnimation();
	        	holder.selectImageView.setVisibility(item.getVisibility());	        	
	        }
	        
	        return v;
	    }
	}
	
	/**
	 * A mutable list entry. id is the label's string resource id and also the row's view id, name
	 * is the shown label (replaced for the custom entry), type is the role code, and visibility is
	 * the selection flag, starting as INVISIBLE.
	 */
	private class RoleItem
	{
		private int id;
		private String name;
		private String type;
		private int visibility;
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public int getId() {
			return id;
		}
		
		public void setName(String name)
		{
			this.name = name;
		}
		public String getName(){
			return name;
		}
		public RoleItem(int id, String name,String type){
			this.id = id;
			this.name = name;
			this.type = type;
			this.visibility = View.INVISIBLE;
		}	
		
		public int getVisibility() {
			return visibility;
		}
		public void setVisibility(int visibility) {
			this.visibility = visibility;
		}
		
		
	}
	
	public void hideSoftKeyboard(View view) {
        
		// Hides the keyboard for whichever view currently has focus in the activity that owns the
		// given view.
		Activity activity = (Activity) view.getContext();
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	
		// Only a successful result from the custom-name editor changes the selection. A cancelled
		// result, or any other request, leaves it as it was.
		if(resultCode == Activity.RESULT_OK && requestCode == R.id.add_child_role_other_result_code)
		{			
			// The fields are set here as well, so that a later tap on the custom row pre-fills the
			// editor with this name.
			mRoleType = "QT";
			mRoleName = data.getStringExtra("roleName");
			
			for (RoleItem item : mItems) {
				item.setVisibility(View.INVISIBLE);				
			}
			
			//Update and select the last (Other) role item.
			RoleItem item = mItems.get(mItems.size()-1);
			item.setName(mRoleName);
			item.setType(mRoleType);
			item.setVisibility(View.VISIBLE);
			
			// Redraws the rows so the new label and the moved check image appear.
			mListViewAdapter.notifyDataSetChanged();
		}
	}

}
