/*
 * Lists the user's babies fetched from the network. Tapping an item opens the baby editor, and a
 * swipe offers delete where the user has manager rights. The activity's mItems list is handed to
 * the adapter by reference, so the fetch and delete callbacks change that one list and then call
 * notifyDataSetChanged to redraw. Each item's canDelete flag picks its view type, and the swipe
 * menu creator adds a delete button only for type 0.
 */
package com.taltador.ui.others;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.swipelistviewcomponents.SwipeMenu;
import com.handmark.pulltorefresh.library.swipelistviewcomponents.SwipeMenuCreator;
import com.handmark.pulltorefresh.library.swipelistviewcomponents.SwipeMenuItem;
import com.handmark.pulltorefresh.library.swipelistviewcomponents.SwipeMenuListView;
import com.taltador.R;
import com.taltador.datacenter.TWDataCenter;
import com.taltador.datacenter.VisitDataCallback;
import com.taltador.db.ormlite.model.BabyDBModel;
import com.taltador.ui.AddChildActivity;
import com.taltador.ui.base.ActivityAnnotationUtil;
import com.taltador.ui.base.BaseActivity;
import com.taltador.ui.base.ViewAnnotation;
import com.brivorix.services.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝宝信息设置：列出宝宝，可以编辑或删除 <br/>
 */
public class BabyInfoSettingActivity extends BaseActivity implements View.OnClickListener {

	@ViewAnnotation(id = R.id.babylist)
	SwipeMenuListView mBabyInfoListView;
	ListViewAdapter mListViewAdapter;

	List<BabyInfo> mItems = new ArrayList<BabyInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected int _getLayoutId() {
		return R.layout.activity_babyinfo_setting;
	}

	@Override
	protected void _initData() {
		// Empties the list before the fetch, so a reload starts from nothing even if the fetch
		// fails.
		mItems.clear();

		_getBabyInfo();

	}

	@Override
	protected void _initView() {

		mListViewAdapter = new ListViewAdapter(this);
		// The adapter keeps this same list object, which is why later changes to mItems show after
		// notifyDataSetChanged.
		mListViewAdapter.setList(mItems);
		mBabyInfoListView.setAdapter(mListViewAdapter);
		_initSwipeListView();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	private void _initSwipeListView() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// Type 0 comes from getItemViewType for items whose canDelete is true, and type 1
				// rows get an empty menu. The button is 60 dp wide, converted to pixels by dp2px.
				if (menu.getViewType() == 0) {// 只有管理员才能删除
					SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
					deleteItem.setBackground(R.color.red);
					deleteItem.setWidth(dp2px(60));
					deleteItem.setTitle("删除");
					deleteItem.setTitleSize(14);
					deleteItem.setTitleColor(Color.WHITE);
					menu.addMenuItem(deleteItem);
				}
			}
		};
		mBabyInfoListView.setMenuCreator(creator);

		// menu item click event
		mBabyInfoListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				// The delete button is the only menu item, so index 0 can only be it.
				case 0:

					delete(position);

					break;
				}
				return false;

			}
		});

		// set SwipeListener
		mBabyInfoListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {

			}

			@Override
			public void onSwipeEnd(int position) {

			}
		});

		// item click opens the baby editor
		mBabyInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> prarent, View view, int position, long id) {
				Intent intent = new Intent(BabyInfoSettingActivity.this, AddChildActivity.class);
				// createOrUpdate 1 and childIndex tell the editor which child to open; childIndex
				// is the row's position in this list.
				intent.putExtra("createOrUpdate", 1);
				intent.putExtra("childIndex", position);
				startActivity(intent);
			}

		});
	}

	/**
	 * The row's item is captured before the async delete, and the callback removes that item, so
	 * a list changed in between loses no other row.
	 */
	public void delete(int position) {
		final BabyInfo item = mItems.get(position);
		TWDataCenter.getInstance().deleteBabyByBabyId(TWDataCenter.DATA_VISIT.NETWORK, null, item.id, new VisitDataCallback<BabyDBModel>() {

			@Override
			public void callBack(BabyDBModel t, int Data_Visit) {
				// BabyInfo does not override equals, so remove matches this exact object. If that
				// object is already gone, nothing is removed.
				mItems.remove(item);
				mListViewAdapter.notifyDataSetChanged();
				ToastUtil.showToast(false, BabyInfoSettingActivity.this, "删除成功！");
			}

			@Override
			public void handleException(Exception e) {
				// A failed delete leaves the row in the list and shows a general message followed
				// by the exception text.
				ToastUtil.showToast(false, BabyInfoSettingActivity.this, "删除失败！");
				ToastUtil.showToast(true, BabyInfoSettingActivity.this, e.getMessage());
			}

		});
	}

	private void _getBabyInfo() {
		TWDataCenter.getInstance().getBabyInfo(TWDataCenter.DATA_VISIT.NETWORK,
				new VisitDataCallback<List<BabyDBModel>>() {
					@Override
					public void handleException(Exception e) {
						ToastUtil.showToast(false, BabyInfoSettingActivity.this, "获取宝宝信息失败！");
						ToastUtil.showToast(true, BabyInfoSettingActivity.this, e.getMessage());
					}

					@Override
					public void callBack(List<BabyDBModel> t, int Data_Visit) {

						if (t != null) {
							// Clears again inside the callback so a second load replaces the rows
							// rather than appending duplicates; a null result skips this and keeps
							// the list as it is.
							mItems.clear();
							for (BabyDBModel baby : t) {
								BabyInfo babyInfo = new BabyInfo();
								babyInfo.setBabyName(baby.getName());
								babyInfo.setId(baby.getObjectId());
								// Manager privilege on the baby sets canDelete, which decides the
								// row's view type and so whether it gets a delete button.
								babyInfo.setCanDelete(TWDataCenter.getInstance().checkPrivilige(baby, TWDataCenter.SystemPrivilege.MANAGER));
								mItems.add(babyInfo);
							}
							mListViewAdapter.notifyDataSetChanged();

						}
					}

				});
	}

	/**
	 * Row data for the list: the name shown, the object id used to delete, and the delete flag
	 * that the adapter reads directly.
	 */
	public class BabyInfo {
		private String babyName;
		private boolean canDelete;
		private String id;

		public String getBabyName() {
			return babyName;
		}

		public void setBabyName(String babyName) {
			this.babyName = babyName;
		}

		public boolean isCanDelete() {
			return canDelete;
		}

		public void setCanDelete(boolean canDelete) {
			this.canDelete = canDelete;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
	}

	private class ListViewAdapter extends BaseAdapter {

		/**
		 * Null until setList is called, so getCount would throw if rows were asked for first;
		 * _initView calls setList before setAdapter.
		 */
		List<BabyInfo> mItems = null;
		LayoutInflater inflater;

		public ListViewAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void setList(List<BabyInfo> items) {
			mItems = items;
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public BabyInfo getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the position as the row id, so ids shift when a row above is deleted.
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// The two types, 0 for deletable rows and 1 for the rest, match the values
			// getItemViewType returns; the swipe menu reads this type to choose its buttons.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return mItems.get(position).canDelete ? 0 : 1;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder viewHolder;

			// A view without a tag, such as a new one or one whose binding threw, is inflated and
			// bound again. Otherwise the cached holder is reused.
			if (view == null || view.getTag() == null) {// 这里使用了viewholder去缓存数据，提高了效率
				view = inflater.inflate(R.layout.item_babyinfo_item, null);
				viewHolder = new ViewHolder();
				try {
					ActivityAnnotationUtil.initViewFromView(view, viewHolder);
					view.setId(getItem(position).hashCode());
					view.setTag(viewHolder);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			viewHolder.name.setText(getItem(position).getBabyName());
			return view;
		}

		private class ViewHolder {

			@ViewAnnotation(id = R.id.babyname)
			TextView name;

		}
	}

}
