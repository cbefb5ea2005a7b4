/*
 * Shows the people linked to the current baby in three views: a grid of two fixed dad and mum
 * slots, a list of the other relations, and a grid of role buttons that open the invitation
 * screen. _initData seeds the slot lists and then queries relations over the network. The callback
 * caches the result in relationDBModelList, and _updateItemsByRelationModelList splits it into
 * parent slots and relation rows, then notifies every adapter. Each adapter keeps a reference to
 * one of the activity's lists, not a copy, so those lists are only changed in place. Results from
 * the detail screen come back through onActivityResult, which patches the cached list and runs the
 * same split again.
 */
package com.taltador.ui.invite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltador.R;
import com.taltador.datacenter.TWDataCenter;
import com.taltador.datacenter.VisitDataCallback;
import com.taltador.db.ormlite.model.RelationDBModel;
import com.taltador.ui.base.ActivityAnnotationUtil;
import com.taltador.ui.base.BaseActivity;
import com.taltador.ui.base.ViewAnnotation;
import com.taltador.usercenter.TWUserCenter;
import com.brivorix.services.DateUtils;
import com.brivorix.services.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UsersActivity extends BaseActivity implements
	View.OnClickListener
{

	@ViewAnnotation(id = R.id.parentGridview)
	GridView parentGridview;
	ParentListViewAdapter parentListViewAdapter;
	@ViewAnnotation(id = R.id.relationlist)
	ListView mRelationListView;
	RelationListViewAdapter mRelationListViewAdapter;
	InviteListViewAdapter mInviteAdapter;
	@ViewAnnotation(id = R.id.relationGridview)
	GridView relationGridview;
	/**
	 * Last list returned by the network query, or null until the first callback. onActivityResult
	 * edits it in place and rebuilds the views from it.
	 */
	List<RelationDBModel> relationDBModelList;

	/**
	 * After _initItems this holds exactly two wrappers, BB then MM. A slot's model is null when no
	 * relation of that role is present, which makes the grid show the invite layout and makes a
	 * click open the invitation screen.
	 */
	List<RelationDBModelWrapper> mParentItems = new ArrayList<RelationDBModelWrapper>();
	/**
	 * Rebuilt on each update with one wrapper per relation that is not BB or MM. Every entry
	 * carries a non-null model, and RelationListViewAdapter reads it without checking.
	 */
	List<RelationDBModelWrapper> mRelationItems = new ArrayList<RelationDBModelWrapper>();
	/**
	 * Fixed role buttons that never get a model; only their role type and name are used.
	 */
	List<RelationDBModelWrapper> mInviteItems = new ArrayList<RelationDBModelWrapper>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();

	}

	@Override
	protected int _getLayoutId()
	{
		return R.layout.activity_users;
	}

	@Override
	public void _initView()
	{		
		parentListViewAdapter = new ParentListViewAdapter(UsersActivity.this);
		parentListViewAdapter.setList(mParentItems);
		parentGridview.setAdapter(parentListViewAdapter);
		// A filled slot opens RoleDetailActivity for a result, which onActivityResult handles. An
		// empty slot opens InvitationActivity with that slot's role type, for example "MM".
		parentGridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				RelationDBModelWrapper rw = mParentItems.get(position);
				if (rw.getModel() != null)
				{
					Intent intent = new Intent(UsersActivity.this, RoleDetailActivity.class);
					intent.putExtra("relation", rw.getModel());
					intent.putExtra("relationId", rw.getModel().getRelationId());
					startActivityForResult(intent, 0);
				}
				else
				{
					//invite
					Intent intent = new Intent(UsersActivity.this, InvitationActivity.class);
					intent.putExtra("roleType", rw.getRoleType());
					startActivityForResult(intent, 0);
				}
			}
		});

		mRelationListViewAdapter = new RelationListViewAdapter(UsersActivity.this);
		mRelationListViewAdapter.setList(mRelationItems);
		mRelationListView.setAdapter(mRelationListViewAdapter);
		mRelationListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				// Entries here always have a model, so the check only skips the click if that ever
				// changes.
				RelationDBModelWrapper rw = mRelationItems.get(position);

				if (rw.getModel() != null)
				{
					Intent intent = new Intent(UsersActivity.this, RoleDetailActivity.class);
					intent.putExtra("relationId", rw.getModel().getRelationId());
					intent.putExtra("relation", rw.getModel());

					startActivityForResult(intent, 0);
				}
			}
		});

		mInviteAdapter = new InviteListViewAdapter(UsersActivity.this);
		mInviteAdapter.setList(mInviteItems);
		relationGridview.setAdapter(mInviteAdapter);
		relationGridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				RelationDBModelWrapper rw = mInviteItems.get(position);

				Intent intent = new Intent(UsersActivity.this, InvitationActivity.class);
				intent.putExtra("roleType", rw.getRoleType());
				// Started without a result, so returning from this screen does not reach
				// onActivityResult or refresh the lists.
				startActivity(intent);	
			}
		});

	
	}

	@Override
	public void _initData()
	{
		// The BB and MM slots must exist before the query callback tries to attach models to them.
		_initItems();
		_getBabyRelationInfo();
	}

	/**
	 * Resets the lists with clear and add rather than new lists, so the adapters set up in
	 * _initView keep showing the same objects. Each display name is resolved from its string
	 * resource by the wrapper constructor.
	 */
	private void _initItems()
	{
		mParentItems.clear();
		mParentItems.add(new RelationDBModelWrapper("BB", R.string.inviterole1, null));
		mParentItems.add(new RelationDBModelWrapper("MM", R.string.inviterole2, null));

		mRelationItems.clear();

		mInviteItems.clear();
		mInviteItems.add(new RelationDBModelWrapper("LL", R.string.inviterole3, null));
		mInviteItems.add(new RelationDBModelWrapper("LY", R.string.inviterole4, null));
		mInviteItems.add(new RelationDBModelWrapper("WG", R.string.inviterole5, null));
		mInviteItems.add(new RelationDBModelWrapper("WP", R.string.inviterole6, null));
		mInviteItems.add(new RelationDBModelWrapper("YY", R.string.inviterole7, null));
		mInviteItems.add(new RelationDBModelWrapper("NN", R.string.inviterole8, null));
		mInviteItems.add(new RelationDBModelWrapper("BM", R.string.inviterole9, null));
		mInviteItems.add(new RelationDBModelWrapper("QT", R.string.inviterole_other, null));
	}

	@Override
	protected String _getRightText()
	{
		// Title-bar action text. Clicking it opens InvitationActivity with no roleType extra.
		return "邀请";
	}

	@Override
	protected void onRightTextClick(View v)
	{
		Intent intent = new Intent(UsersActivity.this, InvitationActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
	}

	/**
	 * Needs v to come from an Activity context and needs a focused view in that activity, because
	 * the window token is taken from getCurrentFocus().
	 */
	public void hideSoftKeyboard(View v)
	{
		Activity activity = (Activity)v.getContext();

		/* Hide soft keyboard. */
		InputMethodManager inputMethodManager = (InputMethodManager)
				activity.getSystemService(Context.INPUT_METHOD_SERVICE);

		inputMethodManager.hideSoftInputFromWindow(
				activity.getCurrentFocus().getWindowToken(), 0);
	}
	
	private void _getBabyRelationInfo(){
		// Results arrive in callBack, which replaces the cached list and refreshes every grid.
		TWDataCenter.getInstance().queryBabyRelations(TWDataCenter.DATA_VISIT.NETWORK, TWDataCenter.getInstance().getCurrentBabyId(), new VisitDataCallback<List<RelationDBModel>>()
		{
			
			@Override
			public void handleException(Exception e)
			{
				// The exception message is shown as a toast, and the lists stay as _initItems left
				// them.
				ToastUtil.showToast(true, UsersActivity.this, e.getMessage());			
			}
			
			@Override
			public void callBack(List<RelationDBModel> t, int Data_Visit)
			{
				// Kept so that onActivityResult can patch single relations without querying again.
				relationDBModelList = t;
				_updateItemsByRelationModelList(relationDBModelList);		
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == RESULT_OK)
		{
			// On RESULT_OK the returned Intent is expected to carry the edited RelationDBModel
			// under "relation" and, optionally, an "action" string.
			RelationDBModel r = (RelationDBModel) data.getSerializableExtra("relation");
			String action = data.getStringExtra("action");
			
			if (relationDBModelList != null){
				// Matching uses RelationDBModel.equals. A returned relation that is not found in
				// the cached list is ignored, not added.
				int position = relationDBModelList.indexOf(r);
				if (position >= 0){
					relationDBModelList.remove(position);
					// The relation is removed and added again at the end, unless action is "state"
					// and the new state is nonzero. For example, action "state" with state 2
					// leaves it removed; state 0, a null action or any other action puts it back.
					if(action == null || !action.equals("state") || r.getState() == 0){
						relationDBModelList.add(r);
					}
				}
			}else{
				// Before the first network result the list is null. The slots are reset here, and
				// the update call below then does nothing for null.
				_initItems();
			}
			_updateItemsByRelationModelList(relationDBModelList);
		}
	}
	
	/**
	 * Rebuilds the relation list from t and attaches BB/MM models to the two parent slots, emptied
	 * first. A null t leaves every list and adapter as it was.
	 */
	private void _updateItemsByRelationModelList(List<RelationDBModel> t){
		if(t != null){
			mRelationItems.clear();
			// Both slots are emptied first, so a parent missing from the new list shows as
			// invitable again.
			for (RelationDBModelWrapper rw : mParentItems)
			{
				rw.setModel(null);
			}
			for (RelationDBModel r : t)
			{				
				// Example: [BB with id 5, LL with id 7] puts model 5 in the BB slot, leaves MM
				// empty and adds one LL row. If two BB relations arrive, the later one wins the
				// slot.
				if (r.getRoleType().equals("MM") || r.getRoleType().equals("BB"))
				{
					for (RelationDBModelWrapper rw : mParentItems)
					{
						//dad or mum
						if (rw.roleType.equals(r.getRoleType())){
							rw.setModel(r);
						}
					}
				}
				else
				{
					// A non-parent relation whose id matches a model already placed in a slot
					// clears that slot. The loop stops at the first match.
					for (RelationDBModelWrapper rw : mParentItems)
					{
						//dad or mum
						if (rw.model != null && rw.model.getRelationId().equals(r.getRelationId())){
							rw.setModel(null);
							break;
						}
					}
					
					// Unlike the slots, the row's display name comes from the model, not from a
					// string resource.
					mRelationItems.add(new RelationDBModelWrapper(r.getRoleType(), r.getRoleName(), r));
				}
			}
			
			// Needs the adapters built in _initView. The invite grid is notified too, although its
			// list does not change here.
			parentListViewAdapter.notifyDataSetChanged();
			mRelationListViewAdapter.notifyDataSetChanged();
			mInviteAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * getCount reads mItems directly, so setList must be called before the grid is given this
	 * adapter, as _initView does.
	 */
	private class ParentListViewAdapter extends BaseAdapter
	{
		List<RelationDBModelWrapper>	mItems	= null;
		LayoutInflater					inflater;

		public ParentListViewAdapter(Context context)
		{
			inflater = LayoutInflater.from(context);
		}

		public void setList(List<RelationDBModelWrapper> items)
		{
			this.mItems = items;
		}

		@Override
		public int getCount()
		{
			return mItems.size();
		}

		@Override
		public RelationDBModelWrapper getItem(int position)
		{
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent)
		{
			RelationDBModelWrapper rw = getItem(position);

			ParentViewHolder viewHolder;
			// A recycled view with no tag is inflated again. Dad or mum is picked on every bind, so a
			// reused view shows the photo of the slot it now holds.
			if (view == null || view.getTag() == null)
			{
				view = inflater.inflate(R.layout.item_users_parent, null);
				viewHolder = new ParentViewHolder();
				try
				{
					// If binding throws, no tag is set, the holder fields stay null, and the view
					// is inflated again the next time it is recycled.
					ActivityAnnotationUtil.initViewFromView(view, viewHolder);
					view.setTag(viewHolder);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			else
			{
				viewHolder = (ParentViewHolder) view.getTag();
			}
			if (rw.roleType.equals("BB")){
				viewHolder.parentphoto.setImageResource(R.drawable.dad);
			}else{
				viewHolder.parentphoto.setImageResource(R.drawable.mum);
			}

			if (rw.getModel() == null){
				viewHolder.hasinvitedlayout.setVisibility(View.INVISIBLE);
				viewHolder.willinvitedlayout.setVisibility(View.VISIBLE);
				// An empty slot shows the role name taken from the string resource, such as the
				// one for BB.
				viewHolder.inviteuser.setText(rw.getRoleName()); 
				viewHolder.isself.setVisibility(View.INVISIBLE);
			}else{
				RelationDBModel r = rw.getModel();
				viewHolder.parentrole.setText(r.getRoleName());
				viewHolder.hasinvitedlayout.setVisibility(View.VISIBLE);
				viewHolder.willinvitedlayout.setVisibility(View.INVISIBLE);
				// State 2 shows the waiting-for-consent text and state 0 shows the visit count.
				// Any other state leaves whatever text a recycled view already had.
				if (r.getState() == 2){
					viewHolder.visitcount.setText("等待同意");
				}else if (r.getState() == 0)	{
					viewHolder.visitcount.setText(String.format("来访过 %s 次", r.getVisitCount()));
				}
				
				if (r.getUpdatedAt() != null)
				{		
					// updatedAt is turned into a string and parsed by DateUtils.avosStrToDate. If
					// parsing returns null, the earlier text is kept.
					Date d = DateUtils.avosStrToDate(r.getUpdatedAt().toString());
					if (d != null){
						viewHolder.visittime.setText(DateUtils.getTimeState(d, ""));
					}
				}
								
				// The self marker appears when the logged-in user's object id equals the
				// relation's parentId.
				if (TWUserCenter.getInstance().getCurrLoginUser().getObjectId().equals(r.getParentId()))
				{
					viewHolder.isself.setVisibility(View.VISIBLE);
				}
				else
				{
					viewHolder.isself.setVisibility(View.INVISIBLE);
				}
			}
			return view;
		}

		private class ParentViewHolder
		{
			@ViewAnnotation(id = R.id.parentphoto)
			ImageView	parentphoto;

			@ViewAnnotation(id = R.id.isself)
			ImageView	isself;

			@ViewAnnotation(id = R.id.parentrole)
			TextView	parentrole;

			@ViewAnnotation(id = R.id.visitcount)
			TextView	visitcount;

			@ViewAnnotation(id = R.id.visittime)
			TextView	visittime;

			@ViewAnnotation(id = R.id.inviteuser)
			TextView	inviteuser;

			@ViewAnnotation(id = R.id.hasinvitedlayout)
			LinearLayout hasinvitedlayout;

			@ViewAnnotation(id = R.id.willinvitedlayout)
			RelativeLayout	willinvitedlayout;
		}
	}

	/**
	 * Builds the rows of mRelationItems. It uses the same recycle and tag pattern as the parent
	 * adapter, with a different row layout.
	 */
	private class RelationListViewAdapter extends BaseAdapter
	{
		List<RelationDBModelWrapper>	mItems	= null;
		LayoutInflater					inflater;

		public RelationListViewAdapter(Context context)
		{
			inflater = LayoutInflater.from(context);
		}

		public void setList(List<RelationDBModelWrapper> items)
		{
			this.mItems = items;
		}

		@Override
		public int getCount()
		{
			return mItems.size();
		}

		@Override
		public RelationDBModelWrapper getItem(int position)
		{
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent)
		{
			RelationDBModelWrapper rw = getItem(position);

			assert rw != null;

			if (rw != null)
			{
				RelationViewHolder viewHolder;
				if (view == null || view.getTag() == null)
				{
					view = inflater.inflate(R.layout.item_users_relation, null);
					viewHolder = new RelationViewHolder();
					try
					{
						ActivityAnnotationUtil.initViewFromView(view, viewHolder);
						view.setTag(viewHolder);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					viewHolder = (RelationViewHolder) view.getTag();
				}

				// Never null here, because _updateItemsByRelationModelList adds rows only with a
				// model attached.
				RelationDBModel r = rw.getModel();

				viewHolder.relationrolename.setText(r.getRoleName());		
				//邀请状态，来访过显示次数
				if (r.getState() == 2){
					viewHolder.relationvisitcount.setText("等待同意");
				}else if (r.getState() == 0)	{
					viewHolder.relationvisitcount.setText(String.format("来访过 %s 次", r.getVisitCount()));
				}
				if (r.getUpdatedAt() != null)
				{
					Date d = DateUtils.avosStrToDate(r.getUpdatedAt().toString());
					if (d != null){
						viewHolder.relationvisittime.setText(DateUtils.getTimeState(d, ""));
					}
				}

				if (TWUserCenter.getInstance().getCurrLoginUser().getObjectId().equals(r.getParentId()))
				{
					viewHolder.isself.setVisibility(View.VISIBLE);
				}
				else
				{
					viewHolder.isself.setVisibility(View.INVISIBLE);
				}
			}

			return view;
		}

		private class RelationViewHolder
		{
			@ViewAnnotation(id = R.id.isself)
			ImageView	isself;

			@ViewAnnotation(id = R.id.relationrolename)
			TextView	relationrolename;

			@ViewAnnotation(id = R.id.relationvisitcount)
			TextView	relationvisitcount;

			@ViewAnnotation(id = R.id.relationvisittime)
			TextView	relationvisittime;
		}
	}

	
	/**
	 * Shows only each role's display name. Its holder is a separate class from the parent
	 * adapter's holder of the same name.
	 */
	private class InviteListViewAdapter extends BaseAdapter
	{
		List<RelationDBModelWrapper>	mItems	= null;
		LayoutInflater					inflater;

		public InviteListViewAdapter(Context context)
		{
			inflater = LayoutInflater.from(context);
		}

		public void setList(List<RelationDBModelWrapper> items)
		{
			this.mItems = items;
		}

		@Override
		public int getCount()
		{
			return mItems.size();
		}

		@Override
		public RelationDBModelWrapper getItem(int position)
		{
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent)
		{
			RelationDBModelWrapper rw = getItem(position);

			ParentViewHolder viewHolder;
			if (view == null || view.getTag() == null)
			{
				view = inflater.inflate(R.layout.item_users_invite, null);
				viewHolder = new ParentViewHolder();
				try
				{
					ActivityAnnotationUtil.initViewFromView(view, viewHolder);
					view.setTag(viewHolder);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			else
			{
				viewHolder = (ParentViewHolder) view.getTag();
			}

			viewHolder.inviteTextView.setText(rw.getRoleName());

			return view;
		}

		private class ParentViewHolder
		{

			@ViewAnnotation(id = R.id.inviteTextView)
			TextView	inviteTextView;

		}
	}

	/**
	 * Pairs a role code such as "BB" and a display name with an optional relation model. The model
	 * is the part that updates change.
	 */
	public class RelationDBModelWrapper
	{
		private String			roleType	= "";
		private String			roleName	= "";

		private RelationDBModel	model;

		/**
		 * Resolves the display name through the activity's getString, so these wrappers must be
		 * built by a live activity, as _initItems does.
		 */
		public RelationDBModelWrapper(String roleType, int roleNameResId,
				RelationDBModel model)
		{
			this.model = model;
			this.roleType = roleType;
			this.roleName = UsersActivity.this.getString(roleNameResId);
		}
		
		public RelationDBModelWrapper(String roleType, String roleName,
				RelationDBModel model)
		{
			this.model = model;
			this.roleType = roleType;
			this.roleName = roleName;
		}

		public String getRoleName()
		{
			return roleName;
		}

		public void setRoleName(String roleName)
		{
			this.roleName = roleName;
		}

		public RelationDBModel getModel()
		{
			return model;
		}

		public void setModel(RelationDBModel model)
		{
			this.model = model;
		}

		public String getRoleType()
		{
			return roleType;
		}

		public void setRoleType(String roleType)
		{
			this.roleType = roleType;
		}

		/**
		 * Two wrappers are equal only when both have models whose relation ids are equal. A
		 * wrapper without a model equals only itself, so two empty slots are unequal even when
		 * they have the same role.
		 */
		@Override
		public boolean equals(Object obj)
		{
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			RelationDBModelWrapper other = (RelationDBModelWrapper) obj;
			if (other.getModel() == null || getModel() == null)
			{
				return false;
			}

			return other.getModel().getRelationId()
					.equals((getModel().getRelationId()));
		}

	}

}
