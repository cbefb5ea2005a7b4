/*
 * Shows one day of feeding data for the current baby. A date strip picks the day. A paged row of
 * tiles shows the sum and count for each feed type. A swipeable list below holds that tile row as
 * its first item, followed by the day's records. Choosing a date or coming back to the screen
 * queries two things again for the span from the start to the end of that day: the per-type counts
 * and the record list. Their asynchronous callbacks rewrite the shared item list and the tile
 * views. Tapping a record opens its editor for managers. Swiping a record offers deletion to users
 * with record privilege, and a deletion refreshes the counts and broadcasts a record-changed
 * message.
 */
package com.taltador.ui.others;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshWithSwipeListView;
import com.handmark.pulltorefresh.library.swipelistviewcomponents.SwipeMenu;
import com.handmark.pulltorefresh.library.swipelistviewcomponents.SwipeMenuCreator;
import com.handmark.pulltorefresh.library.swipelistviewcomponents.SwipeMenuItem;
import com.handmark.pulltorefresh.library.swipelistviewcomponents.SwipeMenuListView;
import com.taltador.R;
import com.taltador.commons.FeedingType;
import com.taltador.datacenter.TWDataCenter;
import com.taltador.datacenter.VisitDataCallback;
import com.taltador.db.ormlite.model.RecordDBModel;
import com.taltador.record.statistics.model.StatisticsModel;
import com.taltador.record.statistics.tool.GenerateWordI;
import com.taltador.ui.base.ActivityAnnotationUtil;
import com.taltador.ui.base.BaseActivity;
import com.taltador.ui.base.ViewAnnotation;
import com.taltador.ui.util.DraggableGridView;
import com.taltador.ui.util.ViewPagerSupportListview;
import com.taltador.usercenter.TWUserCenter;
import com.brivorix.messagecenter.DataMessageCenter;
import com.brivorix.services.DateUtils;
import com.brivorix.services.ToastUtil;
import com.brivorix.ui.thirdpart.pagerdatepicker.PagerDatePickerDateFormat;
import com.brivorix.ui.thirdpart.pagerdatepicker.adapter.DefaultDateAdapter;
import com.brivorix.ui.thirdpart.pagerdatepicker.model.DateItem;
import com.brivorix.ui.thirdpart.pagerdatepicker.view.DateRecyclerView;
import com.brivorix.ui.thirdpart.pagerdatepicker.view.RecyclerViewInsetDecoration;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Screen state lives in fields shared by the UI thread and the data-center callbacks.
 * mStatisticItems backs the list adapter, mStatisticViews backs the tile pager, and dateSave keeps
 * the last chosen day so that onResume and deletions reload that same day.
 */
public class HistoryStatisticActivity extends BaseActivity
{
	// 基本控件
	@ViewAnnotation(id = R.id.date_list)
	private DateRecyclerView dateList;
	@ViewAnnotation(id = R.id.title_middle_text)
	TextView mTitleMiddleText;
	@ViewAnnotation(id = R.id.statistic_listview)
	PullToRefreshWithSwipeListView mListView;

	// 列表子项
	ListViewAdapter listViewAdapter;

	// 视图控制变量
	Date dateSave = new Date();
	// 统计块当前显示的日期
	Date dateCounted;
	
	// 统计子项
	StaticsPagerAdapter mStatisticsAdapter;
	/**
	 * Inflated once in _initStaticViewPager. ListViewAdapter returns this same view for the
	 * STATISTICS row, so the tile header is never recycled or rebuilt.
	 */
	View mStatisticsView;
	StatisticsViewHolder mStatisticsViewHolder = new StatisticsViewHolder();
	/**
	 * One inflated tile per color entry, each tagged with its StatisticsViewHolderItem.
	 * _refreshStatisticResult fills these tiles by position.
	 */
	List<View> mStatisticViews = new ArrayList<View>();
	/**
	 * The arrays from here through mUnit are parallel, nine entries each, and index i of each
	 * describes the same tile slot. Only the color, icon and name arrays are read when the tiles
	 * are built.
	 */
	int[] mStatistcTypeColor = { R.color.milk_powder_16, R.color.poo_16,
			R.color.sleep_16, R.color.bottled_breast_milk_16, R.color.pee_16,
			R.color.food_16, R.color.water_16, R.color.breast_milk_16,
			R.color.height_weight_16 };
	int[] mStatistcTypeIcon = { R.drawable.milk_powder_16,
			R.drawable.poo_16, R.drawable.sleep_16,
			R.drawable.bottled_breast_milk_16, R.drawable.pee_16,
			R.drawable.food_16, R.drawable.water_16,
			R.drawable.breast_milk_16, R.drawable.height_weight_16 };
	String[] mStatistcTypeName = { "奶粉", "粑粑", "睡觉", "瓶装母乳", "尿尿", "吃饭",
			"喝水", "母乳", "体重" };
	int[] mFeedType = { 2, 6, 4, 3, 5, 7, 1, 9, 8 };
	String[] mUnit = { "ml", null, "分", "分", null, null, "ml", "ml",
			null };

	// Model
	List<StatisticItem> mStatisticItems = new ArrayList<StatisticItem>();
	
	// 注册RecordDBModel的KEY值，传递到编辑页面
    public static final String RECORD = "record";
	
	@Override
	protected int _getLayoutId()
	{
		return R.layout.activity_statistic;
	}

	@Override
	protected void _initData()
	{

	}

	// 页面每次回到前台时刷新当日数据
	@Override
	protected void onResume()
	{
		super.onResume();
		// dateSave starts as the moment the activity was created, so the first resume loads today.
		// listViewAdapter must already exist here, because the record callback calls
		// notifyDataSetChanged on the adapter passed in.
		_refreshStatisticResult(dateSave);
		_refreshRecordList(listViewAdapter,
				TWDataCenter.getInstance().getCurrentBabyId(), dateSave);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	protected void _initView()
	{
		// Runs first because it assigns mListView, which the adapter setup at the end of this
		// method needs.
		_initSwipeLIstView();
		dateList = (DateRecyclerView) findViewById(R.id.date_list);
		mTitleMiddleText = (TextView) findViewById(R.id.title_middle_text);
		dateList.addItemDecoration(new RecyclerViewInsetDecoration(this,
				R.dimen.date_card_insets));
		// The picker runs from a fixed parsed start day up to now. If parsing throws, the dates
		// stay null, the title is not set, and the adapter still receives the nulls.
		Date startDate = null, endDate = null, defaultDate = null;
		try
		{
			startDate = PagerDatePickerDateFormat.DATE_PICKER_DD_MM_YYYY_FORMAT
					.parse("02-12-2010");
			endDate = new Date();
			Date date = new Date();

			defaultDate = PagerDatePickerDateFormat.DATE_PICKER_DD_MM_YYYY_FORMAT
					.parse("01-04-2015");
			// The deprecated Date setters copy today's year, month and day onto the parsed date,
			// so the strip opens on today while keeping the time of day the parse produced.
			defaultDate.setYear(date.getYear());
			defaultDate.setMonth(date.getMonth());
			defaultDate.setDate(date.getDate());
			mTitleMiddleText.setText(String.format("今天"));
		} catch (ParseException e)
		{
			e.printStackTrace();
		}

		dateList.setAdapter(new DefaultDateAdapter(startDate, endDate,
				defaultDate));
		dateList.setDatePickerListener(new DateRecyclerView.DatePickerListener()
		{
			@Override
			public void onDatePickerPageStateChanged(int state)
			{
			}

			@Override
			public void onDatePickerPageSelected(int page)
			{
			}

			@Override
			public void onDatePickerPageScrolled(int position,
					float positionOffset, int positionOffsetPixels)
			{
			}

			@Override
			public void onDatePickerItemClick(DateItem dateItem, int position)
			{
				ToastUtil.showToast(true,
						HistoryStatisticActivity.this,
						"Clicked: " + position);
				// dateSave is updated before the refreshes, so later resumes and deletions reload
				// this day rather than today.
				dateSave = dateItem.getDate();
				_refreshStatisticResult(dateItem.getDate());
				_refreshRecordList(listViewAdapter,
						TWDataCenter.getInstance().getCurrentBabyId(),
						dateItem.getDate());
				// 设置时间
				mTitleMiddleText.setText(DateUtils.getStortTimeState(dateItem
						.getDate()));
				mTitleMiddleText.invalidate();
			}
		});
		// The single STATISTICS item sits first in the list. The refresh callbacks only remove
		// EVENT and trailing EMPTY items, so it stays in place, and because its tag is null a
		// click that resolves to it takes the null-tag branch.
		mStatisticItems.add(new StatisticItem(3,
				StatisticItemType.STATISTICS, null));
		listViewAdapter = new ListViewAdapter(this);
		listViewAdapter.setList(mStatisticItems);
		mListView.setAdapter(listViewAdapter);
		// 初始化当日数据
		_initStaticViewPager();
	}

	// 删除功能
	private void _initSwipeLIstView()
	{
		mListView = (PullToRefreshWithSwipeListView) findViewById(R.id.statistic_listview);
		SwipeMenuCreator creator = new SwipeMenuCreator()
		{
			@Override
			public void create(SwipeMenu menu)
			{
				// Only EVENT rows get a delete item, and only when the user holds record
				// privilege; other rows get a menu with no items.
				if (menu.getViewType() == StatisticItemType.EVENT.ordinal()
						&& TWDataCenter.getInstance().checkPrivilige(
								TWDataCenter.SystemPrivilege.RECORD))
				{
					SwipeMenuItem deleteItem = new SwipeMenuItem(
							getApplicationContext());
					deleteItem.setBackground(R.color.red);
					deleteItem.setWidth(dp2px(60));
					deleteItem.setTitle("删除");
					deleteItem.setTitleSize(14);
					deleteItem.setTitleColor(Color.WHITE);
					menu.addMenuItem(deleteItem);
				}
			}
		};
		// set creator
		mListView.setMenuCreator(creator);

		mListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener()
				{
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index)
					{
						// The creator adds at most one item, so index 0 is the delete action and
						// the position is handed to delete().
						switch (index)
						{
						case 0:
							delete(position);
							break;
						case 1:
							break;
						}
						return false;
					}
				});

		// set SwipeListener
		mListView
				.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener()
				{

					@Override
					public void onSwipeStart(int position)
					{

					}

					@Override
					public void onSwipeEnd(int position)
					{
					}
				});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id)
			{
				// Editing needs manager privilege. The row id equals the position (see getItemId),
				// so it indexes mStatisticItems directly. The record travels under RECORD with an
				// UPDATEORINSERT flag of true, and the target screen is chosen from its feed type.
				if (TWDataCenter.getInstance().checkPrivilige(
						TWDataCenter.SystemPrivilege.MANAGER))
				{
					StatisticItem item = mStatisticItems.get((int) id);
					RecordDBModel r = (RecordDBModel) item.getTag();
					if (r != null)
					{
						Intent intent = new Intent(
								HistoryStatisticActivity.this,
								FeedingType.getActivityClass(r.getFeedType()));
						intent.putExtra(RECORD, r);
						intent.putExtra("UPDATEORINSERT", true);
						startActivity(intent);
					} else
					{
						ToastUtil.showToast(true,
								HistoryStatisticActivity.this, "RecordDBModel为空");
					}
				}
			}
		});
	}

	// 初始化统计数据
	private void _initStaticViewPager()
	{
		// Builds nine tiles that start at zero counts with the fixed colors, icons and names. If
		// annotation binding throws, the remaining tiles are skipped and the pager still gets
		// whatever tiles were added.
		mStatisticsView = LayoutInflater.from(HistoryStatisticActivity.this)
				.inflate(R.layout.item_main_statistics_viewpager, null);
		try
		{
			ActivityAnnotationUtil.initViewFromView(mStatisticsView,
					mStatisticsViewHolder);
			mStatisticsViewHolder.mTitleTextview.setText("当日统计");
			for (int i = 0; i < mStatistcTypeColor.length; i++)
			{
				View view = LayoutInflater.from(this).inflate(
						R.layout.item_main_statistics_viewpager_item2, null);
				StatisticsViewHolderItem item = new StatisticsViewHolderItem();
				ActivityAnnotationUtil.initViewFromView(view, item);
				item.mFristTextView.setText("0");
				item.mSecondTextView.setText("0次");
				// mutate() gives each tile its own copy of the shared background drawable, so
				// recoloring one tile does not recolor the others.
				GradientDrawable myGrad = (GradientDrawable) item.mBackground
						.getBackground().mutate();
				myGrad.setColor(getResources().getColor(
						mStatistcTypeColor[i]));
				item.mTitleIcon.setImageResource(mStatistcTypeIcon[i]);
				item.mTitleWord.setText(this.mStatistcTypeName[i]);
				view.setTag(item);
				this.mStatisticViews.add(view);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// The pager receives the same list object that holds the tiles and is hosted inside the
		// shared header view.
		mStatisticsAdapter = new StaticsPagerAdapter(HistoryStatisticActivity.this);
		mStatisticsAdapter.setImageList(mStatisticViews);
		mStatisticsViewHolder.mViewPager.setAdapter(mStatisticsAdapter);
	}

	private void _refreshRecordList(final BaseAdapter baseAdapter, String babyId,
			Date date)
	{
		// The range runs from 00:00:00.000 to 23:59:59.999 of the same day.
		Date dayStart = DateUtils.startOfDay(date);
		Date dayEnd = DateUtils.endOfDay(date);
		// The local database and network flags are combined in one request. Each callback run
		// replaces all EVENT rows with the records it receives, so repeated deliveries do not
		// duplicate rows.
		TWDataCenter.getInstance().queryFeedingOrderByStartTime(TWDataCenter.DATA_VISIT.LOCALDB | TWDataCenter.DATA_VISIT.NETWORK, babyId,
				dayStart, dayEnd,
				new VisitDataCallback<List<RecordDBModel>>()
				{
					@Override
					public void handleException(Exception e)
					{
					}

					@Override
					public void callBack(List<RecordDBModel> records,
							int Data_Visit)
					{
						// A trailing EMPTY placeholder is dropped first, so the tail check below
						// can decide afresh whether one is needed.
						if (mStatisticItems.size() > 0
								&& mStatisticItems.get(
										mStatisticItems.size() - 1)
										.getType() == StatisticItemType.EMPTY)
						{
							mStatisticItems.remove(mStatisticItems.size() - 1);
						}
						// A null result keeps the existing EVENT rows, while a non-null one
						// replaces them, even when it is empty. Example: [STATISTICS, EVENT,
						// EMPTY] with zero records becomes [STATISTICS], then gains a new EMPTY at
						// the end.
						if (records != null)
						{
							List<StatisticItem> list = new ArrayList<StatisticItem>();
							int i = 0;
							for (i = 0; i < records.size(); i++)
							{
								// New rows keep the order the query returned, and each carries its
								// index in that result as its id.
								list.add(new StatisticItem(i,
										StatisticItemType.EVENT, records.get(i)));
							}
							// Walks backward so that removing an item does not shift the indices
							// still to be visited.
							for (i = mStatisticItems.size() - 1; i >= 0; i--)
							{
								if (mStatisticItems.get(i).getType() == StatisticItemType.EVENT)
								{
									mStatisticItems.remove(i);
								}
							}
							mStatisticItems.addAll(list);
						}
						// When the last row is not a record, meaning the day has none, an EMPTY
						// row shows the no-record layout. The STATISTICS row keeps the list
						// non-empty at this point.
						if (mStatisticItems.size() > 0
								&& mStatisticItems.get(
										mStatisticItems.size() - 1)
										.getType() != StatisticItemType.EVENT)
						{
							mStatisticItems.add(new StatisticItem(0,
									StatisticItemType.EMPTY, null));
						}
						baseAdapter.notifyDataSetChanged();
					}
				});
	}

	// 更新此Activity的当日统计结果
	private void _refreshStatisticResult(Date date)
	{
		// Counting runs for a day other than the one the tiles show, when this baby has no entry
		// in the dirty map, or when its entry is true. A false entry for the shown day skips the
		// query and leaves the tiles as they are.
		if (date != dateCounted || !TWDataCenter.getInstance()
				.getStatisticIsDirty()
				.containsKey(TWDataCenter.getInstance().getCurrentBabyId())
				|| TWDataCenter
						.getInstance()
						.getStatisticIsDirty()
						.get(TWDataCenter.getInstance().getCurrentBabyId()))
		{
			// The day is recorded before the asynchronous count returns. A repeat call with this
			// same Date object, while the baby's dirty entry is false, then does nothing.
			dateCounted = date;
			Date dayStart = DateUtils.startOfDay(date);
			Date dayEnd = DateUtils.endOfDay(date);
			TWDataCenter
					.getInstance()
					.countFeedingRecord(
							TWDataCenter.getInstance().getCurrentBabyId(),
							dayStart,
							dayEnd,
							new VisitDataCallback<HashMap<Integer, StatisticsModel>>()
							{
								@Override
								public void handleException(Exception e)
								{

								}

								@Override
								public void callBack(
										HashMap<Integer, StatisticsModel> statistics,
										int Data_Visit)
								{
									// Models are sorted by their own ordering and written to tiles
									// by position, so the i-th model fills the i-th tile. Icon,
									// name and color come from the model's feed type and override
									// the fixed ones set at creation. Tiles beyond the number of
									// models keep their previous content.
									List<StatisticsModel> models = new ArrayList<StatisticsModel>(
											statistics.values());
									Collections.sort(models);
									for (int i = 0; i < models.size(); i++)
									{
										StatisticsModel model = models.get(i);
										StatisticsViewHolderItem item = (StatisticsViewHolderItem) mStatisticViews
												.get(i).getTag();
										item.mFristTextView
												.setVisibility(View.GONE);
										item.mSecondTextView.setText("0次");
										item.mTitleIcon
												.setImageResource(FeedingType
														.getTypeIconSmall(model
																.getFeedType()));
										item.mTitleWord
												.setText(FeedingType
														.getTypeName(model
																.getFeedType()));
										// This background was mutated when the tile was built, so
										// setting its color here affects only this tile.
										GradientDrawable myGrad = (GradientDrawable) item.mBackground
												.getBackground();
										myGrad.setColor(getResources()
												.getColor(
														FeedingType
																.getColor(model
																		.getFeedType())));
										// Types with no unit hide the sum line and show only the
										// count. Example: sum 120, count 3 and unit ml show 120ml
										// and 3次.
										String unit = FeedingType
												.getUnit(model.getFeedType());
										if (unit == null)
										{
											item.mFristTextView
													.setVisibility(View.GONE);
										} else
										{
											item.mFristTextView
													.setVisibility(View.VISIBLE);
											item.mFristTextView.setText(model
													.getSum() + unit);
										}
										item.mSecondTextView.setText(model
												.getCount() + "次");
									}
								}
							});
		}
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
	}

	@Override
	protected boolean isTitleTransparent()
	{
		return true;
	}

	/**
	 * 记录子项中的隐藏层的删除按钮
	 */
	private void delete(int position)
	{
		// The position indexes mStatisticItems directly. The row leaves the list at once, before
		// the asynchronous delete reports back. Rows whose tag is not a record are removed without
		// any data-center call.
		StatisticItem item = mStatisticItems.get(position);
		if (item.getTag() instanceof RecordDBModel)
		{
			deleteRecordById((RecordDBModel) item.getTag(), item);
		}
		mStatisticItems.remove(item);
		listViewAdapter.notifyDataSetChanged();
	}

	private void deleteRecordById(final RecordDBModel r, StatisticItem item)
	{
		// The delete is attributed to the logged-in user. On success the counts are requested
		// again for dateSave and other record screens are told to reload; on failure only a toast
		// appears, and the removed row stays gone.
		TWDataCenter.getInstance().deleteRecord(r,
				TWUserCenter.getInstance().getCurrLoginUserId(), new VisitDataCallback<RecordDBModel>()
				{
					@Override
					public void callBack(RecordDBModel record, int Data_Visit)
					{
						_refreshStatisticResult(dateSave);
						// 发送广播刷新所有的记录页面
						DataMessageCenter
								.getInstance()
								.notifyDataChanged(
										DataMessageCenter.DATA_TOPIC.REFRESH_RECORD);
					}

					@Override
					public void handleException(Exception e)
					{
						ToastUtil.showToast(false, HistoryStatisticActivity.this,
								e.toString());
					}
				});
	}

	/**
	 * ListViewAdapter and the swipe menu creator use the ordinal as the view type, so this order
	 * defines the type numbers and values().length gives the type count.
	 */
	enum StatisticItemType
	{
		STATISTICS, EVENT, EMPTY
	}

	/**  
	 * 统计页显示项的样子
	 */
	private class StatisticsViewHolder
	{
		/**
		 * Bound from mStatisticsView by ActivityAnnotationUtil.initViewFromView using the
		 * annotated resource ids.
		 */
		@ViewAnnotation(id = R.id.title_textview)
		TextView mTitleTextview;
		@ViewAnnotation(id = R.id.statistic_view_pager)
		ViewPagerSupportListview mViewPager;
	}

	/**
	 * 包含删除功能的记录的具体view内部展示项
	 */
	private class RecordViewHolder
	{
		/**
		 * Bound in getView when an EVENT row is inflated, then kept as that view's tag for reuse.
		 */
		@ViewAnnotation(id = R.id.eventitem_photo)
		ImageView mHeadImage;
		@ViewAnnotation(id = R.id.eventitem_name)
		TextView mNameTextView;
		@ViewAnnotation(id = R.id.eventitem_time)
		TextView mTimeTextView;
		@ViewAnnotation(id = R.id.eventitem_user)
		TextView mUserTextView;
		@ViewAnnotation(id = R.id.eventitem_description)
		TextView mDescriptionTextView;
	}

	/**  
	 * 统计的子项内部的数据
	 */
	private class StatisticsViewHolderItem
	{
		/**
		 * The background must be a GradientDrawable, because both the initial coloring and the
		 * refresh cast it to one.
		 */
		@ViewAnnotation(id = R.id.item_background)
		LinearLayout mBackground;
		@ViewAnnotation(id = R.id.frist_word)
		TextView mFristTextView;
		@ViewAnnotation(id = R.id.second_word)
		TextView mSecondTextView;
		@ViewAnnotation(id = R.id.title_icon)
		ImageView mTitleIcon;
		@ViewAnnotation(id = R.id.title_word)
		TextView mTitleWord;
	}

	/**
	 * 列表子项viewPager的adapter
	 */
	class StaticsPagerAdapter extends PagerAdapter
	{
		/**
		 * Holds the prebuilt tile views; the adapter never inflates pages, it only attaches and
		 * detaches these views.
		 */
		List<View> imageList = new ArrayList<View>();
		float width;
		Context context;
		LayoutInflater inflater;

		public StaticsPagerAdapter(Context context)
		{
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			float scale = context.getResources().getDisplayMetrics().density;
			// Screen width in density-independent pixels plus 0.5. Example: 1080 pixels at density
			// 3.0 gives 360.5, so getPageWidth returns 90/360.5, about 0.25 of the pager width,
			// which is roughly four tiles when the pager spans the screen.
			width = (display.getWidth() / scale + 0.5f);
			this.context = context;
			inflater = LayoutInflater.from(this.context);
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		@Override
		public int getCount()
		{
			return imageList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			View view = imageList.get(position);
			// The view itself is returned as the page key, which is why isViewFromObject compares
			// by identity.
			container.addView(view, 0);
			return view;
		}

		@Override
		public float getPageWidth(int position)
		{
			return 90f / width;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object view)
		{
			// Positions past the end of the current list are ignored rather than indexed out of
			// range.
			if (position < imageList.size())
			{
				container.removeView(imageList.get(position));
			}
		}

		public void setImageList(List<View> imageList)
		{
			// Keeps the caller's list by reference rather than copying it.
			this.imageList = imageList;
		}
	}

	/**
	 * 统计和日志的Model;  
	 * ClassName:StatisticItem
	 */
	class StatisticItem
	{
		private int id;
		private StatisticItemType type;
		private Object tag;

		public StatisticItem(int id, StatisticItemType type,
				Object tag)
		{
			this.id = id;
			this.type = type;
			this.tag = tag;
		}

		public int getId()
		{
			return id;
		}

		public void setId(int id)
		{
			this.id = id;
		}

		public StatisticItemType getType()
		{
			return type;
		}

		public void setType(StatisticItemType type)
		{
			this.type = type;
		}

		public Object getTag()
		{
			return tag;
		}

		public void setTag(Object tag)
		{
			this.tag = tag;
		}

		/**
		 * Equal only when both tags are records whose ids compare equal with ==. Items with a null
		 * or non-record tag equal only themselves, so STATISTICS and EMPTY rows never match each
		 * other. delete() removes through List.remove(Object), which takes the first row that is
		 * equal in this sense.
		 */
		@Override
		public boolean equals(Object obj)
		{
			if (this == obj)
				return true;
			if (obj == null || getClass() != obj.getClass())
				return false;
			StatisticItem other = ((StatisticItem) obj);
			if (other.getTag() == null || getTag() == null
					|| !(other.getTag() instanceof RecordDBModel)
					|| !(getTag() instanceof RecordDBModel))
				return false;
			if (((RecordDBModel) other.getTag()).getId() == ((RecordDBModel) getTag())
					.getId())
			{
				return true;
			}
			return false;
		}
	}

	/**
	 * 数据列表的Adapter
	 */
	private class ListViewAdapter extends BaseAdapter
	{
		// 数据和子项
		List<StatisticItem> mItems;
		// 数据layout填充
		LayoutInflater inflater;

		public ListViewAdapter(Context context)
		{
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Shares the activity's mStatisticItems by reference, so callers change that list and then
		 * call notifyDataSetChanged.
		 */
		public void setList(List<StatisticItem> mItems)
		{
			this.mItems = mItems;
		}

		@Override
		public int getCount()
		{
			return mItems.size();
		}

		@Override
		public StatisticItem getItem(int position)
		{
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Ids are positions, and the item click handler relies on this to index
			// mStatisticItems.
			return position;
		}

		@Override
		public int getItemViewType(int position)
		{
			return getItem(position).getType().ordinal();
		}

		@Override
		public int getViewTypeCount()
		{
			return StatisticItemType.values().length;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// The STATISTICS row always returns the shared mStatisticsView and ignores
			// convertView. EMPTY reuses any recycled view as it is, since the view type ensures it
			// is a no-record layout.
			StatisticItem item = getItem(position);
			if (item.getType() == StatisticItemType.STATISTICS)
			{
				convertView = mStatisticsView;
			} else if (item.getType() == StatisticItemType.EMPTY)
			{
				if (convertView == null)
				{
					convertView = inflater.inflate(R.layout.item_no_record,
							null);
				}
			} else if (item.getType() == StatisticItemType.EVENT)
			{
				RecordViewHolder viewHolder;
				// A recycled view without a holder tag is inflated anew rather than reused.
				if (convertView == null || convertView.getTag() == null)
				{
					convertView = inflater.inflate(
							R.layout.item_main_eventitem, null);
					viewHolder = new RecordViewHolder();
					try
					{
						ActivityAnnotationUtil.initViewFromView(convertView,
								viewHolder);
						convertView.setTag(viewHolder);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				} else
				{
					viewHolder = (RecordViewHolder) convertView.getTag();
				}
				// EVENT rows carry a RecordDBModel tag, as set in _refreshRecordList.
				RecordDBModel r = (RecordDBModel) item.getTag();
				viewHolder.mNameTextView.setText(r.getTitle());
				GenerateWordI generateWordI = FeedingType
						.getGenerateWordMethod(r.getFeedType());
				viewHolder.mTimeTextView.setText(DateUtils.getTimeState(
						r.getStartTime(), null));
				viewHolder.mUserTextView.setText(r.getCreateRoleName());
				// Feed types without a word generator show no description.
				if (generateWordI != null)
				{
					viewHolder.mDescriptionTextView.setText(generateWordI
							.generate(r));
				} else
				{
					viewHolder.mDescriptionTextView.setText("");
				}
				viewHolder.mHeadImage.setImageResource(FeedingType.getTypeIconBig(r.getFeedType()));
			}
			return convertView;
		}

		/**  
		 * 可拖拽方块网格的view
		 */
		private class SquareViewHolder
		{
			@ViewAnnotation(id = R.id.main_muti_square_drawggablegridview)
			DraggableGridView draggableGridView;
		}

		/**  
		 * 日志的子项首页
		 */
		private class StatisticViewHolder
		{
		}

		/**  
		 * 日志的子项内部的信息栏
		 */
		private class InformationViewHolder
		{
			@ViewAnnotation(id = R.id.message_view)
			RelativeLayout mMessageView;
			@ViewAnnotation(id = R.id.message)
			TextView mMessageTextView;
			@ViewAnnotation(id = R.id.message_ignore)
			RelativeLayout mMessageIgnore;
		}
	}
}
