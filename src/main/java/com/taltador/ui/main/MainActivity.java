/*
 * Builds the home screen as one pull-to-refresh swipe list whose rows come from mMainItems: a
 * title header with a paged baby photo carousel, square buttons, a statistics pager, an optional
 * push-message row, and the current baby's feeding records, followed by an EMPTY placeholder when
 * there are no records. Baby lists arrive from _getBabyInfo or REFRESH_BABYINFO messages and go to
 * refreshMainUIByBabyList, which rebuilds the carousel, picks the current baby id and posts
 * REFRESH_RECORD. The REFRESH_RECORD handler reloads today's statistics and record rows. Swiping
 * the carousel also changes the current baby id and posts REFRESH_RECORD. Push bundles reach
 * notifyMe and are shown at list index 1. Every click is routed through onClick, which first
 * requires a logged-in user.
 */
package com.taltador.ui.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshWithSwipeListView;
import com.handmark.pulltorefresh.library.swipelistviewcomponents.SwipeMenu;
import com.handmark.pulltorefresh.library.swipelistviewcomponents.SwipeMenuCreator;
import com.handmark.pulltorefresh.library.swipelistviewcomponents.SwipeMenuItem;
import com.handmark.pulltorefresh.library.swipelistviewcomponents.SwipeMenuListView;
import com.taltador.R;
import com.taltador.commons.FeedingType;
import com.taltador.datacenter.TWDataCenter;
import com.taltador.datacenter.TWDataCenter.DATA_VISIT;
import com.taltador.datacenter.TWDataCenter.SystemPrivilege;
import com.taltador.datacenter.VisitDataCallback;
import com.taltador.db.ormlite.model.BabyDBModel;
import com.taltador.db.ormlite.model.MessageDBModel;
import com.taltador.db.ormlite.model.RecordDBModel;
import com.taltador.db.ormlite.model.RelationDBModel;
import com.taltador.mask.Mask;
import com.taltador.mipush.IMessageReceiver;
import com.taltador.mipush.TWMessageCenter;
import com.taltador.record.statistics.model.StatisticsModel;
import com.taltador.recordmodel.BreastMilkModel;
import com.taltador.recordmodel.RecordBabyInfoVo;
import com.taltador.recordutil.RecordConvert;
import com.taltador.ui.AddChildActivity;
import com.taltador.ui.MoreRecordActivity;
import com.taltador.ui.base.ActivityAnnotationUtil;
import com.taltador.ui.base.HandleResultActivity;
import com.taltador.ui.base.IHandleResultActivity;
import com.taltador.ui.base.MainSquareActivityGenerator;
import com.taltador.ui.base.ViewAnnotation;
import com.taltador.ui.invite.RoleActivity;
import com.taltador.ui.invite.UsersActivity;
import com.taltador.ui.login.LoginActivity;
import com.taltador.ui.others.ActivityActivity;
import com.taltador.ui.others.HistoryStatisticActivity;
import com.taltador.ui.others.NotificationActivity;
import com.taltador.ui.others.SettingActivity;
import com.taltador.ui.util.DraggableGridView;
import com.taltador.ui.util.ViewPagerPointAdapter;
import com.taltador.ui.view.InputInviteCodeDialog;
import com.taltador.usercenter.TWUserCenter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brivorix.messagecenter.DataMessageCenter;
import com.brivorix.messagecenter.DataMessageCenter.DATA_MODE;
import com.brivorix.messagecenter.DataMessageCenter.DATA_TOPIC;
import com.brivorix.services.DateUtils;
import com.brivorix.services.PrefereceUtil;
import com.brivorix.services.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends HandleResultActivity implements OnClickListener, IMessageReceiver {

	/**
	 * Backing list for listViewAdapter, so row order matters. TITLE, SQUAREBUTTON and STATISTICS
	 * are added first in _initView. A MESSAGE row, when present, sits at index 1, which notifyMe,
	 * onMessageViewButtonClick and delete(1) rely on. EVENT rows form the tail, and
	 * _reAddRecordItems trims and refills that tail.
	 */
	List<MainItem> mMainItems = new ArrayList<MainItem>();


	InputInviteCodeDialog mInputDialog;
	
	@ViewAnnotation(id = R.id.main_content_listview)
	PullToRefreshWithSwipeListView listView;

	@ViewAnnotation(id = R.id.btn_input_invitecode)
	Button mInputInviteCodeButton;
	@ViewAnnotation(id = R.id.btn_add_babyinfo)
	Button mAddBabyButton;
	@ViewAnnotation(id = R.id.btn_cancel)
	Button mCancelButton;

	/**
	 * Only set through setMainDraggableGridView; nothing in this class assigns it otherwise.
	 */
	DraggableGridView mMainDraggableGridView;

	View mMainTitleView;
	View mMainStatisticsView;

	ViewPagerPointAdapter mViewPagerPointAdapter;

	MainPhotoShowAdapter photoShowAdapter;
	// 所有View
	List<MainTitleViewPagerItemHolder> mViewPagerItemHolders = new ArrayList<MainTitleViewPagerItemHolder>();
	/**
	 * Replaced wholesale by _initTitleViewPagerList. Its last entry is always the add-child page.
	 */
	List<View> mViewPagerItemViews = new ArrayList<View>();

	/**
	 * One entry per carousel page: 1 marks the selected dot and 0 marks the others. The point
	 * adapter reads this live array through getState. It starts with a single page, the add-child
	 * page, before any babies are loaded.
	 */
	int[] titlePointState = new int[] { 1 };
	
	
	MainStatisticsViewHolder mStatisticsViewHolder = new MainStatisticsViewHolder();
	MainStaticsPagerAdapter mStatisticsAdapter;
	List<View> mStatisticViews = new ArrayList<View>();

	/**
	 * mStatistcTypeColor, mStatistcTypeIcon and mStatistcTypeName are parallel arrays of nine
	 * entries. Index i gives the initial look of statistics page i in _initStaticViewPager.
	 */
	int[] mStatistcTypeColor = new int[] { 
			R.color.milk_powder_16,
			R.color.poo_16,
			R.color.sleep_16,
			R.color.bottled_breast_milk_16,
			R.color.pee_16,
			R.color.food_16,
			R.color.water_16,
			R.color.breast_milk_16,
			R.color.height_weight_16 };
	int[] mStatistcTypeIcon = new int[]{
			R.drawable.milk_powder_16,
			R.drawable.poo_16,
			R.drawable.sleep_16,
			R.drawable.bottled_breast_milk_16,
			R.drawable.pee_16,
			R.drawable.food_16,
			R.drawable.water_16,
			R.drawable.breast_milk_16,
			R.drawable.height_weight_16 };
	
	String[] mStatistcTypeName = new String[]{
			"奶粉","粑粑","睡觉","瓶装母乳","尿尿","吃饭","喝水","母乳","体重"
	};
	
	/**
	 * Nine entries, index-aligned with the statistics arrays above, as is mUnit below, where null
	 * marks a type with no unit.
	 */
	int[] mFeedType = new int[]{
			2,
			6,
			4,
			3,
			5,
			7,
			1,
			9,
			8
	};
	
	String[] mUnit = new String[]{
		"ml",
		null,"分","分",
		null,
		null,"ml","ml", null
	};
	
	
	MainTitleViewHolder titleHolder;

	public static final String MASK_MARK = "mask";
	Mask mMask;

	Handler mDataMessageHandler;

	/**
	 * Request code for AddChildActivity launches. mAddChildForResult reacts to results that carry
	 * this code.
	 */
	public static int addChildResultCode = 4000;

	IHandleResultActivity mAddChildForResult;

	PopupWindow pop;
	/**
	 * Same view id as mMainLayout. This field anchors the popup, while mMainLayout hosts the
	 * first-run mask.
	 */
	@ViewAnnotation(id = R.id.main)
	View parent;

	MainListViewAdapter listViewAdapter;

	/**
	 * Offset of the next pull-up page. _reAddRecordItems sets it to startPosition plus the batch
	 * size, and logoutClear resets it to 0.
	 */
	private int mLastLoadPosition = 0;
	private final int mLoadLimit = 20;


	public static final String RECORD = "record";

	public static final String ID = "id";

	public static final int LISTVIEW_ITEM_TAG = 32768;
	
	ViewPager.OnPageChangeListener mPageChangeListener;

	@ViewAnnotation(id = R.id.main)
	RelativeLayout mMainLayout;

	/**
	 * Clears the list back to the signed-out state: all EVENT rows are dropped and an EMPTY
	 * placeholder is appended. Both carousel lists are trimmed from the front until only their
	 * last entry remains, which keeps the trailing add-child page.
	 */
	private void logoutClear() {
		List<MainItem> delItems = new ArrayList<MainItem>();
		for (MainItem mi : mMainItems) {
			if (mi.getType() == MainItem.MainItemType.EVENT) {
				delItems.add(mi);
			}
		}
		mMainItems.removeAll(delItems);
		// Paging restarts from offset 0 for the next user.
		MainItem item = new MainItem(0, MainItem.MainItemType.EMPTY, null);
		mMainItems.add(item);
		mLastLoadPosition = 0;
		listViewAdapter.notifyDataSetChanged();
		while (mViewPagerItemHolders != null && mViewPagerItemHolders.size() > 1) {
			mViewPagerItemHolders.remove(0);
		}
		while (mViewPagerItemViews != null && mViewPagerItemViews.size() > 1) {
			mViewPagerItemViews.remove(0);
		}
		photoShowAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Order matters. The point adapter and the page listener must exist before
	 * _initPhotoShowAdapter and _initTitleView wire them in. titleHolder must exist before
	 * _getBabyInfo can lead to refreshMainUIByBabyList, which uses it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		TWMessageCenter.getInstance().registerObserver(this);
		MainSquareActivityGenerator.loadArray(this);
		_initPointAdapter();
		_initPageChangeListener();
		_initPhotoShowAdapter();
		_initTitleView();

		if (TWUserCenter.getInstance().getCurrLoginUser() != null) {
			_getBabyInfo();
		}

		_initHandleResult();
		_initPopupWindow();

		_initStaticViewPager();
		mInputDialog = new InputInviteCodeDialog(MainActivity.this);
		// The data handler is registered before REFRESH_BABYINFO is posted at the end of this
		// method, so this activity receives that first refresh.
		_initDataMessageHandler();
		// The three-step guide mask is shown only once. Its flag is saved immediately so later
		// launches skip it.
		if (!PrefereceUtil.getBooleanToSharedPreference(MainActivity.this, MASK_MARK))
		{
			_initMask();
			PrefereceUtil.saveToSharedPreference(MainActivity.this, MASK_MARK, true);
		}
		DataMessageCenter.getInstance().notifyDataChanged(DATA_TOPIC.REFRESH_BABYINFO);
		
	}
	
	/**
	 * Queues three mask layouts over mMainLayout and starts the guide.
	 */
	private void _initMask()
	{
		mMask = new Mask(MainActivity.this);
		mMask.addMask(R.layout.mask_main_1,R.layout.mask_main_2,R.layout.mask_main_3);
		mMask.startMask(mMainLayout);
		
	}

	@Override
	protected int _getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	protected void _initData() {

	}

	/**
	 * One handler serves both topics. REFRESH_RECORD reloads today's statistics and today's record
	 * rows. REFRESH_BABYINFO rebuilds the baby carousel.
	 */
	@SuppressLint("HandlerLeak")
	private void _initDataMessageHandler() {
		mDataMessageHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only messages carrying the message center's own what code are handled. msg.obj
				// is compared by identity with the topic enum constants.
				if (msg.what == DataMessageCenter.getInstance().getMessageWhat()) {
					if (msg.obj == DATA_TOPIC.REFRESH_RECORD) {
						_refreshStatisticResult();
						// 刷新最新的一天的数据
						_refreshRecordList(listViewAdapter, TWDataCenter.getInstance().getCurrentBabyId(), new Date(), 0);
					} else if (msg.obj == DATA_TOPIC.REFRESH_BABYINFO) {
						// With no logged-in user id, an empty baby list is passed on, which leaves
						// the carousel with only its add-child page.
						if (TextUtils.isEmpty(TWUserCenter.getInstance().getCurrLoginUserId())) {
							// 刷新UI
							List<BabyDBModel> baby = new ArrayList<BabyDBModel>();
							MainActivity.this.refreshMainUIByBabyList(baby);
						} else if (!TextUtils.isEmpty(TWUserCenter.getInstance().getCurrLoginUserId())) {
							// 刷新UI
							if (DATA_MODE.ifContainState(DATA_MODE.NETWORK, msg.arg1)
									&& TWDataCenter.getInstance().getRamBabyModels() != null) {
								MainActivity.this
										.refreshMainUIByBabyList(TWDataCenter.getInstance().getRamBabyModels());
							} else {
								_getBabyInfo();
							}
						}
					}
				}
			};
		};
		// Removed again in onDestroy for both topics.
		DataMessageCenter.getInstance().addTopicHandler(DATA_TOPIC.REFRESH_BABYINFO, mDataMessageHandler);
		DataMessageCenter.getInstance().addTopicHandler(DATA_TOPIC.REFRESH_RECORD, mDataMessageHandler);
	}

	/**
	 * Seeds the three fixed header rows. Record rows and the EMPTY placeholder are appended after
	 * them later by _reAddRecordItems.
	 */
	@Override
	protected void _initView() {

		listViewAdapter = new MainListViewAdapter(MainActivity.this);

		mMainItems.add(new MainItem(0, MainItem.MainItemType.TITLE, null));
		mMainItems.add(new MainItem(2, MainItem.MainItemType.SQUAREBUTTON, null));
		mMainItems.add(new MainItem(3, MainItem.MainItemType.STATISTICS, null));
		

		
		listViewAdapter.setList(mMainItems);
		listView.setAdapter(listViewAdapter);
		
		initSwipeListView();
		_initPullToRefresh();

	}
	
	/**
	 * Both pull directions are enabled. Pulling down syncs today's records from the network and
	 * reloads babies. Pulling up loads the next local page of mLoadLimit records starting at
	 * mLastLoadPosition.
	 */
	private void _initPullToRefresh(){
		
		listView.setMode(Mode.BOTH);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				_syncRecordList(listViewAdapter);
				_getBabyInfo();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				_refreshRecordList(listViewAdapter, TWDataCenter.getInstance().getCurrentBabyId(), mLastLoadPosition, mLoadLimit);
			}
		});
		
		
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, before the message fetch below.
		TWUserCenter.getInstance().updateUserStatus(this);

		// -1 means no stored start time, in which case messages are fetched from now, which is
		// stored as the start. The stored value is advanced to the newest message's creation time
		// in _getMessagesFromServer.
		long date = PrefereceUtil.getLongToSharedPreference(MainActivity.this, "notificationStartTime");
		Date startDate = null;
		if (date == -1) {
			startDate = new Date();
			PrefereceUtil.saveToSharedPreference(MainActivity.this, "notificationStartTime", startDate.getTime());
		} else {
			startDate = new Date(date);
		}
		_getMessagesFromServer(startDate);
	}

	/**
	 * Undoes the registrations made in onCreate and _initDataMessageHandler, so the singletons
	 * stop calling into this destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		TWMessageCenter.getInstance().unRegisterObserver(this);

		DataMessageCenter.getInstance().removeTopicHandler(DATA_TOPIC.REFRESH_BABYINFO, mDataMessageHandler);
		DataMessageCenter.getInstance().removeTopicHandler(DATA_TOPIC.REFRESH_RECORD, mDataMessageHandler);

	}

	/**
	 * Inflates the header and binds its views into titleHolder by annotation. The holder is stored
	 * as the view tag because notifyMe and onClick read it back from mMainTitleView. Any binding
	 * failure is swallowed, so later setup steps in the try block are skipped.
	 */
	private void _initTitleView() {
		mMainTitleView = LayoutInflater.from(this).inflate(R.layout.item_main_title, null);
		titleHolder = new MainTitleViewHolder();
		try {
			ActivityAnnotationUtil.initViewFromView(mMainTitleView, titleHolder);
			mMainTitleView.setTag(titleHolder);
			titleHolder.mSettingImageview.setOnClickListener(this);
			titleHolder.mRecordImageview.setOnClickListener(this);
			titleHolder.mNoticeImageview.setOnClickListener(this);
			titleHolder.mViewPagerPoint.setBottomBannerAdapter(mViewPagerPointAdapter);
			titleHolder.viewPager.setAdapter(photoShowAdapter);
			titleHolder.viewPager.setOnPageChangeListener(mPageChangeListener);
			titleHolder.mParentlayout.setOnClickListener(this);

			// The add-parent layout shows only with MANAGER privilege. INVISIBLE keeps its space
			// in the layout.
			if (TWDataCenter.getInstance().checkPrivilige(SystemPrivilege.MANAGER)) {
				titleHolder.mParentlayout.setVisibility(View.VISIBLE);
			} else {
				titleHolder.mParentlayout.setVisibility(View.INVISIBLE);
			}

		} catch (Exception e) {
		}

	}

	/**
	 * Registers a result callback with the base activity. A successful return from
	 * AddChildActivity reloads babies, and _getCurrentIndex then selects the right page.
	 */
	private void _initHandleResult() {
		mAddChildForResult = new IHandleResultActivity() {

			@Override
			public int getRequestCode() {
				return addChildResultCode;
			}

			@Override
			public void Handle(int requestcode, int resultCode, Intent data) {
				if (requestcode == addChildResultCode && resultCode == RESULT_OK) {
					_getBabyInfo();
				}

			}
		};

		insertHandleResult(mAddChildForResult);
	}

	/**
	 * The three button fields are assigned from the popup's own inflated view, so they refer to
	 * the popup's buttons. All clicks, including one on the popup root, go to onClick, which
	 * dismisses on the root or cancel id.
	 */
	public void _initPopupWindow() {
		View view = getLayoutInflater().inflate(R.layout.popup_invite_window, null);
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		pop.setOutsideTouchable(true);
		
		

		mInputInviteCodeButton = (Button) view.findViewById(R.id.btn_input_invitecode);
		mAddBabyButton = (Button) view.findViewById(R.id.btn_add_babyinfo);
		mCancelButton = (Button) view.findViewById(R.id.btn_cancel);
		

		view.setOnClickListener(this);
		mInputInviteCodeButton.setOnClickListener(this);
		mAddBabyButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
	}

	/**
	 * Asks for babies from both the local DB and the network. A null or empty result leaves the
	 * carousel as it is, and failures show the exception message as a toast.
	 */
	private void _getBabyInfo() {
		TWDataCenter.getInstance().getBabyInfo(DATA_VISIT.LOCALDB | DATA_VISIT.NETWORK, new VisitDataCallback<List<BabyDBModel>>() {

			@Override
			public void handleException(Exception e) {
				ToastUtil.showToast(true, MainActivity.this, e.getMessage());
			}

			@Override
			public void callBack(List<BabyDBModel> t, int Data_Visit) {
				if (t != null && t.size() > 0) {
					refreshMainUIByBabyList(t);
				}
			}
		});

	}

	/**
	 * Rebuilds the carousel pages, refreshes the dots and sets the adapter again so the ViewPager
	 * recreates its pages. It then selects the page for the current baby id. If that id is not
	 * found (index -1), the current baby id is left unchanged and no REFRESH_RECORD is posted.
	 */
	private void refreshMainUIByBabyList(List<BabyDBModel> t) {

		_initTitleViewPagerList(t);
		titleHolder.mViewPagerPoint.notifyDataSetChanged();
		photoShowAdapter.setImageList(mViewPagerItemViews);
		photoShowAdapter.notifyDataSetChanged();
		titleHolder.viewPager.setAdapter(photoShowAdapter);
		int titleIndexSave = _getCurrentIndex(t);

		if (titleIndexSave >= 0) {
			titleHolder.viewPager.setCurrentItem(titleIndexSave);
			//设置最新的宝宝ID
			BabyDBModel currentBaby=null;
			// The baby is looked up in the data center's in-memory list at the same index, guarded
			// against that list being shorter.
			List<BabyDBModel> models=TWDataCenter.getInstance().getRamBabyModels();
			if(models!=null&&models.size()>titleIndexSave){
			 currentBaby = TWDataCenter.getInstance().getRamBabyModels().get(titleIndexSave);
			}
			if (currentBaby != null) {
				
				TWDataCenter.getInstance().setCurrentBabyId(currentBaby.getObjectId());
				if (TWDataCenter.getInstance().checkPrivilige(SystemPrivilege.MANAGER)) {
					titleHolder.mParentlayout.setVisibility(View.VISIBLE);
				} else {
					titleHolder.mParentlayout.setVisibility(View.INVISIBLE);
				}
				// Triggers the data handler to reload statistics and records for the newly
				// selected baby.
				DataMessageCenter.getInstance().notifyDataChanged(DATA_TOPIC.REFRESH_RECORD);
			}
		}

	}

	/**
	 * 返回当前宝宝在列表中的位置，找不到时返回-1
	 */
	private int _getCurrentIndex(List<BabyDBModel> t) {
		// The id must be non-null here. _initTitleViewPagerList, which runs first, turns null into
		// an empty string. An empty id selects 0. "new", set just before adding a child, selects
		// the last baby, e.g. index 2 of 3. Any other id is matched against objectId, e.g. current
		// "b" in [a, b, c] gives 1.
		int basisBabyIndex = -1;
		if(TWDataCenter.getInstance().getCurrentBabyId().equals("")){
			basisBabyIndex = 0;
		}else if(TWDataCenter.getInstance().getCurrentBabyId().equals("new")){
			basisBabyIndex = t.size()-1;
		}else{
			for(int i=0;i<t.size();i++){
				if(TWDataCenter.getInstance().getCurrentBabyId().equals(t.get(i).getObjectId())){
					basisBabyIndex = i;
					break;
				}
			}
		}
		return basisBabyIndex;
	}

	/**
	 * 顶部View-》初始化其中的ViewPager
	 */
	private void _initTitleViewPagerList(List<BabyDBModel> models) {
		List<View> views = new ArrayList<View>();
		// A null id is normalised to an empty string so the later equals calls cannot throw on it.
		if (TWDataCenter.getInstance().getCurrentBabyId() == null) {
			TWDataCenter.getInstance().setCurrentBabyId("");
		}
		for (int i = 0; i < models.size(); i++) {
			final int nowIndex = i;
			final MainTitleViewPagerItemHolder titleViewPagerItemHolder = new MainTitleViewPagerItemHolder();
			View view = LayoutInflater.from(this).inflate(R.layout.item_main_title_viewpageritem, null);
			try {
				ActivityAnnotationUtil.initViewFromView(view, titleViewPagerItemHolder);
				titleViewPagerItemHolder.birthdayTextView.setText(
						DateUtils.getBirthdayState(models.get(i).birthDay, new Date()));
				titleViewPagerItemHolder.nameTextView.setText(models.get(i).name);
				titleViewPagerItemHolder.nameTextView.setVisibility(View.VISIBLE);
				if (i == models.size()) {
					titleViewPagerItemHolder.addChildImageView.setVisibility(View.VISIBLE);
					titleViewPagerItemHolder.addChildImageView.setOnClickListener(MainActivity.this);
					titleViewPagerItemHolder.background.setImageResource(R.drawable.add_baby_bg);
				} else {
					// Tapping a baby photo sends a user whose role type is "UN" to RoleActivity.
					// Otherwise it opens AddChildActivity in update mode (createOrUpdate 1) for
					// this page's index, and the result returns under addChildResultCode.
					titleViewPagerItemHolder.background.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							BabyDBModel currentBaby = TWDataCenter.getInstance().getCurrentBaby();
							if (currentBaby != null && currentBaby.getRoleType().equals("UN")) {
								Intent intent = new Intent(MainActivity.this, RoleActivity.class);
								intent.putExtra("roleName", currentBaby.getRoleName());
								intent.putExtra("roleType", currentBaby.getRoleType());
								intent.putExtra("updatePlace", "main");
								startActivity(intent);
							} else {
								Intent intent = new Intent(MainActivity.this, AddChildActivity.class);
								intent.putExtra("createOrUpdate", 1);
								intent.putExtra("childIndex", nowIndex);
								startActivityForResult(intent, addChildResultCode);
							}
						}
					});
				}
				// 判断是否存在图片
				if (models.get(i).photo != null && models.get(i).photo.startsWith("http")) {
					// 开启线程获取图片
					ImageLoader.getInstance().displayImage(models.get(i).photo, titleViewPagerItemHolder.background, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String arg0, View arg1) {
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
						}

						@Override
						public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
							// Once the photo loads, the bitmap is set on this page's image and the
							// pager adapter is notified.
							titleViewPagerItemHolder.background.setImageBitmap(bitmap);
							photoShowAdapter.notifyDataSetChanged();
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
						}
					});
				} else {
					titleViewPagerItemHolder.background.setImageResource(R.drawable.no_baby_pic);
				}
				view.setTag(titleViewPagerItemHolder);
				views.add(view);
			} catch (Exception e) {
				// A page whose binding fails is left out of views, and the error is shown as a
				// toast.
				e.printStackTrace();
				ToastUtil.showToast(true, this, e.getMessage());
			}
		}
		//判断当前BABYID是否为空
		if(models!=null&&models.size()>0&&TWDataCenter.getInstance().getCurrentBabyId().equals("")){
			// The first baby is read from the data center's in-memory list, not from models.
			BabyDBModel firstBaby  = TWDataCenter.getInstance().getRamBabyModels().get(0);
			if(firstBaby!=null){
				TWDataCenter.getInstance().setCurrentBabyId(firstBaby.getObjectId());
			}
		}
		// The trailing page has no baby. Its add-child image and birthday text both route to
		// onClick, which opens the invite/add popup.
		final MainTitleViewPagerItemHolder titleViewPagerItemHolder = new MainTitleViewPagerItemHolder();
		View view = LayoutInflater.from(this).inflate(R.layout.item_main_title_viewpageritem, null);
		try {
			ActivityAnnotationUtil.initViewFromView(view, titleViewPagerItemHolder);
			titleViewPagerItemHolder.addChildImageView.setVisibility(View.VISIBLE);
			titleViewPagerItemHolder.addChildImageView.setOnClickListener(this);
			titleViewPagerItemHolder.birthdayTextView.setOnClickListener(this);
			view.setTag(titleViewPagerItemHolder);
			views.add(view);
		} catch (Exception e) {
			e.printStackTrace();
		}

		int[] titlePoint = new int[models.size() + 1];
		for (int i = 0; i < titlePoint.length; i++) {
			if (i == 0) {
				titlePoint[i] = 1;
			} else {
				titlePoint[i] = 0;
			}
		}
		titlePointState = titlePoint;
		// The old list is emptied before the reference is replaced. refreshMainUIByBabyList then
		// hands the new list to photoShowAdapter.
		mViewPagerItemViews.clear();
		mViewPagerItemViews = views;
	}

	/**
	 * Creates placeholder pages, one per titlePointState entry (a single one at startup). Only the
	 * last page shows the add-child image. Their holders are kept in mViewPagerItemHolders, which
	 * logoutClear trims.
	 */
	private void _initPhotoShowAdapter() {
		photoShowAdapter = new MainPhotoShowAdapter();
		List<View> listViews = new ArrayList<View>();
		int count = titlePointState.length;
		for (int i = 0; i < count; i++) {
			View view = getOriginalView();
			MainTitleViewPagerItemHolder titleHolder = new MainTitleViewPagerItemHolder();
			try {
				ActivityAnnotationUtil.initViewFromView(view, titleHolder);
				if (i == count - 1) {
					titleHolder.addChildImageView.setVisibility(View.VISIBLE);
					titleHolder.addChildImageView.setOnClickListener(this);
				} else {
					titleHolder.addChildImageView.setVisibility(View.INVISIBLE);
				}
				mViewPagerItemHolders.add(titleHolder);
				listViews.add(view);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		photoShowAdapter.setImageList(listViews);

	}

	/**
	 * Builds each dot from its state: 0 gives the normal dot, 1 the selected dot, and any other
	 * value a null view. getState returns the live titlePointState, so both in-place edits and
	 * reassignment show after notifyDataSetChanged.
	 */
	private void _initPointAdapter() {
		mViewPagerPointAdapter = new ViewPagerPointAdapter() {

			public void onClickChange(View beforeview, int beforeIndex, View selectedView, int selectedIndex) {
			}

			public View getView(int state) {
				ImageView imageView = new ImageView(MainActivity.this);
				if (state == 0) {
					imageView.setImageResource(R.drawable.tab_point_normal);
				} else if (state == 1) {
					imageView.setImageResource(R.drawable.tab_point_select);
				} else {
					imageView = null;
				}
				return imageView;
			}

			public int getFristPosition() {
				return 0;
			}

			public int[] getState() {
				return titlePointState;
			}
		};
	}

	private void _initPageChangeListener() {
		mPageChangeListener = new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			// Moves the selected dot to position. The bounds check keeps a position beyond the dot
			// array from throwing.
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < titlePointState.length; i++) {
					titlePointState[i] = 0;
				}
				if (position < titlePointState.length) {
					titlePointState[position] = 1;
				}
				titleHolder.mViewPagerPoint.notifyDataSetChanged();
				
				//判断该页是否对应已有的宝宝
				List<BabyDBModel> models = TWDataCenter.getInstance().getRamBabyModels();
				// Pages within the baby list make that baby current. The add-child page sets an
				// empty id, which onClick treats as no baby for the add-parent action.
				if(models!=null&&models.size()>position){
					BabyDBModel currentBaby = TWDataCenter.getInstance().getRamBabyModels().get(position);
					if (currentBaby != null) {
						//设置当前的BABYId
						TWDataCenter.getInstance().setCurrentBabyId(currentBaby.getObjectId());
					}
				}else{
					TWDataCenter.getInstance().setCurrentBabyId("");
				}
				
				// Privilege is checked after the current baby id has changed, then records and
				// statistics are refreshed for the new selection.
				if (TWDataCenter.getInstance().checkPrivilige(SystemPrivilege.MANAGER)) {
					titleHolder.mParentlayout.setVisibility(View.VISIBLE);
				} else {
					titleHolder.mParentlayout.setVisibility(View.INVISIBLE);
				}
				DataMessageCenter.getInstance().notifyDataChanged(DATA_TOPIC.REFRESH_RECORD);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

		};
	}

	/**
	 * Sets up row gestures. Only EVENT rows get the single red delete menu item, so swipe menu
	 * index 0 always means delete.
	 */
	private void initSwipeListView() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {

				if (menu.getViewType() == MainItem.MainItemType.EVENT.ordinal()) {
					// 创建右面菜单项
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
		listView.setMenuCreator(creator);
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					delete(position);
					break;
				default:
					break;
				}
				return false;
			}
		});
		listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
			}

			@Override
			public void onSwipeEnd(int position) {
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				
				return false;
			}
		});
		// 子项单击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				// The same "UN" role redirect as onClick applies before any record can be opened.
				BabyDBModel currentBaby = TWDataCenter.getInstance().getCurrentBaby();
				if (currentBaby != null && currentBaby.getRoleType().equals("UN")) {
					Intent intent = new Intent(MainActivity.this, RoleActivity.class);
					intent.putExtra("roleName", currentBaby.getRoleName());
					intent.putExtra("roleType", currentBaby.getRoleType());
					intent.putExtra("updatePlace", "main");
					startActivity(intent);
				} else {

					if (TWDataCenter.getInstance().checkPrivilige(SystemPrivilege.RECORD)) {
						// 修改记录
						MainItem item = mMainItems.get((int) id);
						RecordDBModel r = item.getTag() instanceof RecordDBModel ? (RecordDBModel) item.getTag() : null;
						if (r != null) {
							// Only records created by the logged-in user open for editing. For
							// other users' records a toast is shown instead.
							if (r.getUserId().equals(TWUserCenter.getInstance().getCurrLoginUserId())) {
				
								// The editor activity is chosen from the record's feed type.
								// UPDATEORINSERT true marks an edit of an existing record.
								Intent intent = new Intent(MainActivity.this, FeedingType.getActivityClass(r.getFeedType()));
								intent.putExtra(RECORD, r);
								intent.putExtra(ID, r.getId());
								intent.putExtra("UPDATEORINSERT", true);
								startActivity(intent);
							} else {
								ToastUtil.showToast(true,MainActivity.this, "RecordDBModel为空");
							}
						}
					}
				}

			}
		});

	}

	public View getOriginalView() {
		return LayoutInflater.from(this).inflate(R.layout.item_main_title_viewpageritem, null);
	}

	/**
	 * 删除
	 * 
	 * @param position
	 */
	private void delete(int position) {

		MainItem item = mMainItems.get(position);
		if(item.getTag() instanceof RecordDBModel){
			RecordDBModel recordDBModel = (RecordDBModel) item.getTag();
			deleteRecordById(recordDBModel,item);
		}

		mMainItems.remove(item);
		listViewAdapter.notifyDataSetChanged();
		

	}

	/**
	 * 删除记录
	 * 
	 * @param r
	 */
	private void deleteRecordById(RecordDBModel r,MainItem item) {
		
		TWDataCenter.getInstance().deleteRecord(r, TWUserCenter.getInstance().getCurrLoginUserId(), new VisitDataCallback<RecordDBModel>() {

			@Override
			public void callBack(RecordDBModel t, int Data_Visit) {
				_refreshStatisticResult();
			}

			@Override
			public void handleException(Exception e) {
				ToastUtil.showToast(false, MainActivity.this, e.toString());

			}
		});
	}

	/**
	 * Creates nine statistics pages in the order of the parallel type arrays, each showing "0" and
	 * "0次" until _refreshStatisticResult fills them. The background is mutated before it is
	 * coloured, so each page gets its own drawable state instead of sharing one colour.
	 */
	private void _initStaticViewPager() {
		mMainStatisticsView = LayoutInflater.from(this).inflate(R.layout.item_main_statistics_viewpager, null);

		try {
			ActivityAnnotationUtil.initViewFromView(mMainStatisticsView, mStatisticsViewHolder);

			for(int i=0;i<mStatistcTypeColor.length;i++){
				View view = LayoutInflater.from(this).inflate(R.layout.item_main_statistics_viewpager_item2, null);
				MainStatisticsViewItemHolder item = new MainStatisticsViewItemHolder();
				ActivityAnnotationUtil.initViewFromView(view, item);
				
				// 设置一些基本数据
				item.mFristTextView.setText("0");
				item.mSecondTextView.setText("0次");
				GradientDrawable bgShape = (GradientDrawable) item.mBackground.getBackground().mutate();
				bgShape.setColor(getResources().getColor(mStatistcTypeColor[i])); // 指定颜色
				item.mTitleIcon.setImageResource(mStatistcTypeIcon[i]);
				item.mTitleWord.setText(mStatistcTypeName[i]);
				view.setTag(item);
				mStatisticViews.add(view);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		mStatisticsAdapter = new MainStaticsPagerAdapter(MainActivity.this);
		mStatisticsAdapter.setImageList(mStatisticViews);
		mStatisticsViewHolder.mViewPager.setAdapter(mStatisticsAdapter);
	}

	@SuppressLint("DefaultLocale")
	private void _refreshStatisticResult() {
		
		
		// The query runs only when the current baby has no dirty entry yet, or its entry is true.
		if(!TWDataCenter.getInstance().getStatisticIsDirty().containsKey(TWDataCenter.getInstance().getCurrentBabyId())||TWDataCenter.getInstance().getStatisticIsDirty().get(TWDataCenter.getInstance().getCurrentBabyId())){
		
		// 一天的统计数据
		Date startDate = DateUtils.startOfDay(new Date());
		Date endDate = DateUtils.endOfDay(startDate);
		
		TWDataCenter.getInstance().countFeedingRecord(TWDataCenter.getInstance().getCurrentBabyId(), startDate, endDate,
				new VisitDataCallback<HashMap<Integer, StatisticsModel>>() {

					@Override
					public void handleException(Exception e) {

					}

					@Override
					public void callBack(HashMap<Integer, StatisticsModel> t, int Data_Visit) {

						// Statistics are sorted and written into pages in that order, so page i
						// shows the i-th model. Pages beyond the model count keep their earlier
						// content.
						List<StatisticsModel> models = new ArrayList<StatisticsModel>(t.values());
						Collections.sort(models);
						for (int i = 0; i < models.size(); i++) {
							StatisticsModel model = models.get(i);
							MainStatisticsViewItemHolder item = (MainStatisticsViewItemHolder) mStatisticViews.get(i)
									.getTag();
							// 记录次数
							
							item.mFristTextView.setVisibility(View.GONE);
							item.mSecondTextView.setText("0次");
							item.mTitleIcon.setImageResource(FeedingType.getTypeIconSmall(model.getFeedType()));
							item.mTitleWord.setText(FeedingType.getTypeName(model.getFeedType()));
							GradientDrawable bgShape = (GradientDrawable) item.mBackground
									.getBackground();
							bgShape.setColor(getResources().getColor(FeedingType.getColor(model.getFeedType())));
							
							// Types without a unit show only the count. Otherwise the sum and unit
							// are joined, e.g. a sum of 200 with unit ml shows "200ml".
							String unit = FeedingType.getUnit(model.getFeedType());
							if(unit==null){
								item.mFristTextView.setVisibility(View.GONE);
							}else{
								item.mFristTextView.setVisibility(View.VISIBLE);
								//拼接+单位
								item.mFristTextView.setText(model.getSum()+unit);
							}
					
							item.mSecondTextView.setText(model.getCount() + "次");

						}
					}

				});

		
		}

	}

	/**
	 * Stores one sample record four times through the local DB, with content built from a
	 * RecordBabyInfoVo serialised to JSON. It then counts from hour 0 today until now and writes
	 * the feed type 2 totals onto the first statistics page. All exceptions are ignored.
	 */
	public void testCode() {
		try {
			RecordDBModel recordDBModel = new RecordDBModel();
			recordDBModel.content = "ddd";
			recordDBModel.babyId = TWDataCenter.getInstance().getCurrentBabyId();
			recordDBModel.feedType = 2;
			Date startTime = new Date();
			startTime.setHours(startTime.getHours() - 3);
			recordDBModel.startTime = startTime;

			RecordBabyInfoVo testModel = new RecordBabyInfoVo();
			testModel.setLeftTime(20);
			testModel.setRightTime(15);
			testModel.setJiliang(200);
			recordDBModel.content = RecordConvert.objectToJson(testModel);

			BreastMilkModel model1 = RecordConvert.jsonToObject(recordDBModel.content, BreastMilkModel.class);
	
			
			for(int i=0;i<4;i++){
				TWDataCenter.getInstance().addFeedingRecord(DATA_VISIT.LOCALDB, recordDBModel,
						TWUserCenter.getInstance().getCurrLoginUser().getObjectId(), new VisitDataCallback<RecordDBModel>() {

							@Override
							public void handleException(Exception e) {
							}

							@Override
							public void callBack(RecordDBModel t, int Data_Visit) {

							}
						});
			}
			Date nowdate = new Date();
			Date startDate = new Date();
			// Only the hour is reset, so startDate keeps the current minutes and seconds.
			startDate.setHours(0);

			TWDataCenter.getInstance().countFeedingRecord(TWDataCenter.getInstance().getCurrentBabyId(), startDate, nowdate,
					new VisitDataCallback<HashMap<Integer, StatisticsModel>>() {

						@Override
						public void handleException(Exception e) {

						}

						@Override
						public void callBack(HashMap<Integer, StatisticsModel> t, int Data_Visit) {
							StatisticsModel model = t.get(2);
							MainStatisticsViewItemHolder item = (MainStatisticsViewItemHolder) mStatisticViews.get(0)
									.getTag();
							// 记录次数
							item.mFristTextView.setText("" + model.getSum());
							item.mSecondTextView.setText(model.getCount() + "次");
						}

					});
		} catch (Exception e1) {
		}
	}

	/**
	 * Pull-up paging: reads limit local records from offset startPosition, ordered by start time.
	 * The batch goes to _reAddRecordItems at that same offset. Both outcomes end the refresh
	 * indicator.
	 */
	private void _refreshRecordList(final BaseAdapter baseAdapter, String babyId, final int startPosition, int limit) {

			TWDataCenter.getInstance().queryLocalFeedingOrderByStartTime(babyId, startPosition, limit,
					new VisitDataCallback<List<RecordDBModel>>() {

						@Override
						public void handleException(Exception e) {
							listView.onRefreshComplete();
						}

						@Override
						public void callBack(List<RecordDBModel> t, int Data_Visit) {
							
							
							_reAddRecordItems(t,startPosition);
							baseAdapter.notifyDataSetChanged();
							listView.onRefreshComplete();
						
						}
					});
		
	}

	/**
	 * 查询指定日期当天的记录
	 * @param baseAdapter
	 * @param babyId
	 * @param date
	 * @param startPosition
	 */
	private void _refreshRecordList(final BaseAdapter baseAdapter, String babyId, Date date, final int startPosition) {

		Date startDate = DateUtils.startOfDay(date);
		Date endDate = DateUtils.endOfDay(date);
		
		TWDataCenter.getInstance().queryFeedingOrderByStartTime(DATA_VISIT.LOCALDB, babyId,startDate,endDate,
				new VisitDataCallback<List<RecordDBModel>>() {

					@Override
					public void handleException(Exception e) {
						listView.onRefreshComplete();
					}

					@Override
					public void callBack(List<RecordDBModel> t, int Data_Visit) {
						
						
						_reAddRecordItems(t,startPosition);
						baseAdapter.notifyDataSetChanged();
						listView.onRefreshComplete();
						
					}
				});
	
}

	
	
	/**
	 * Merges a record batch into the EVENT tail. Example: with 25 EVENT rows and a batch of 10 at
	 * startPosition 0, the 25 tail rows are cut, the 10 are added and mLastLoadPosition becomes
	 * 10. With 20 rows and startPosition 20, nothing is cut and the batch is appended.
	 */
	private void _reAddRecordItems(List<RecordDBModel> t,int startPosition){
		//先删除尾部的EMPTY
		if(mMainItems.size()>0&&mMainItems.get(mMainItems.size() - 1).getType() == MainItem.MainItemType.EMPTY){
			mMainItems.remove(mMainItems.size() - 1);//删除最后一个 
		}
		if(t!=null){
			List<MainItem> items = new ArrayList<MainItem>();
			// A null batch leaves mLastLoadPosition unchanged.
			mLastLoadPosition = t.size()+startPosition;
			for (int i = 0; i < t.size(); i++) {
				RecordDBModel r = t.get(i);
				MainItem item = new MainItem(i, MainItem.MainItemType.EVENT, r);
				items.add(item);
			}

			int eventItemCount = 0;
			//计算原来items的长度.
			for(int i=0;i<mMainItems.size();i++){
				if(mMainItems.get(i).getType() == MainItem.MainItemType.EVENT){
					eventItemCount++;
				}
			}
			// The rows cut here are taken from the end of the list, which holds only EVENT rows
			// once the trailing EMPTY is gone.
			if(eventItemCount>startPosition){
				//删除重复的items
				int cut = eventItemCount-startPosition;
				for(int i = 0;i<cut;i++){
					mMainItems.remove(mMainItems.size() - 1);
				}
			}
			mMainItems.removeAll(items);
			mMainItems.addAll(items);
			items.clear();
		}
		
		// When the list ends without an EVENT row, e.g. an empty first batch leaves STATISTICS
		// last, a single EMPTY placeholder is appended.
		if(mMainItems.size()>0&&mMainItems.get(mMainItems.size() - 1).getType() != MainItem.MainItemType.EVENT){
			MainItem item = new MainItem(0, MainItem.MainItemType.EMPTY, null);
			mMainItems.add(item);
		}
		
		
	}
	
	
	
	
	/**
	 * 同步当天的记录并刷新列表与统计
	 */
	private void _syncRecordList(final BaseAdapter listViewAdapter) {

		Date endDate = new Date();
		Date startDate = new Date();
		// 设置统计开始时间
		startDate.setHours(0);
		startDate.setMinutes(0);
		startDate.setSeconds(0);
		// 设置统计的结束时间
		endDate.setHours(23);
		endDate.setMinutes(59);
		endDate.setSeconds(59);
		
		

		// The day bounds above come from the deprecated Date setters, so endDate keeps the current
		// milliseconds.
		TWDataCenter.getInstance().syncRecordList(DATA_VISIT.NETWORK, TWUserCenter.getInstance().getCurrLoginUserId(),
				TWDataCenter.getInstance().getCurrentBabyId(), startDate, endDate,
				new VisitDataCallback<List<RecordDBModel>>() {

					@Override
					public void handleException(Exception e) {
						listView.onRefreshComplete();
						ToastUtil.showToast(true, MainActivity.this, e.toString());
					}

					@Override
					public void callBack(List<RecordDBModel> t, int Data_Visit) {
						_reAddRecordItems(t,0);
						listViewAdapter.notifyDataSetChanged();
						listView.onRefreshComplete();
						_refreshStatisticResult();
					}
				});

	}

	/**
	 * 所有的推送均显示到通知信息上
	 */
	public void notifyMe(Bundle msg) {

		if (mMainTitleView != null && mMainTitleView.getTag() != null) {
			MainTitleViewHolder holder = (MainTitleViewHolder) mMainTitleView.getTag();
			ImageView noticeImage = holder.mNoticeImageview;
			noticeImage.setBackgroundResource(R.drawable.click_style_notice_warning);
			noticeImage.invalidate();

			// 加入通知项
			MainItem item;
			// An existing MESSAGE row at index 1 is reused. Otherwise one is inserted there,
			// pushing the square buttons and later rows down by one. In both cases its tag ends up
			// as the newest bundle.
			if (mMainItems.get(1).getType() == MainItem.MainItemType.MESSAGE) {
				item = mMainItems.get(1);
				item.setTag(msg);// 设置新通知
			} else {
				item = new MainItem(1, MainItem.MainItemType.MESSAGE, "欢迎使用奶牛育儿！");
				mMainItems.add(1, item);
			}
			item.setTag(msg);
			listViewAdapter.notifyDataSetChanged();

		}
	}

	public View getMainStatisticsView() {
		return mMainStatisticsView;
	}

	public View getMainTitleView() {
		return mMainTitleView;
	}

	public DraggableGridView getMainDraggableGridView() {
		return mMainDraggableGridView;
	}

	public void setMainDraggableGridView(DraggableGridView mainDraggableGridView) {
		this.mMainDraggableGridView = mainDraggableGridView;
	}

	/**
	 * Nothing happens without a logged-in user except opening the login screen. A current baby
	 * whose role type is "UN" turns every click into a RoleActivity launch. The popup is opened
	 * only from the add-child image or birthday text. Any other click while it is showing
	 * dismisses it before the click is dispatched by id.
	 */
	public void onClick(View v) {
		if (checkAuth()) {
			BabyDBModel currentBaby = TWDataCenter.getInstance().getCurrentBaby();
			if (currentBaby != null && currentBaby.getRoleType().equals("UN")) {
				Intent intent = new Intent(MainActivity.this, RoleActivity.class);
				intent.putExtra("roleName", currentBaby.getRoleName());
				intent.putExtra("roleType", currentBaby.getRoleType());
				intent.putExtra("updatePlace", "main");
				startActivity(intent);
			} else {
				if ((v.getId() == R.id.add_new_child_imageview || v.getId() == R.id.title_baby_birthday)
						&& !pop.isShowing()) {
					pop.setAnimationStyle(R.style.AnimationPopup);
					pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
				} else if (pop.isShowing()) {
					pop.dismiss();
				}

				if (v.getId() == R.id.setting_imageview) {
					Intent intent = new Intent(this, SettingActivity.class);
					startActivity(intent);
				} else if (v.getId() == R.id.button_more) {
					Intent intent = new Intent(this, MoreRecordActivity.class);
					startActivityForResult(intent, R.id.more_activity_result_code);
				} else if (v.getId() == R.id.record_imageview) {
					Intent intent = new Intent(this, HistoryStatisticActivity.class);
					startActivity(intent);
				} else if (v.getId() == R.id.add_parent_layout) {
					// An empty id means the add-child page is selected, so there is no baby to
					// share.
					if (!"".equals(TWDataCenter.getInstance().getCurrentBabyId())) {
						Intent intent = new Intent(this, UsersActivity.class);
						startActivity(intent);
					}
				} else if (v.getId() == R.id.popupWindow || v.getId() == R.id.btn_cancel) {
					pop.dismiss();
				} else if (v.getId() == R.id.btn_input_invitecode) {
					onInviteCodeButtonClick(v);
				} else if (v.getId() == R.id.btn_add_babyinfo) {
					Intent intent = new Intent(this, AddChildActivity.class);
					intent.putExtra("createOrUpdate", 0);
					// "new" makes _getCurrentIndex pick the last baby after AddChildActivity
					// returns, which is the newly added one.
					TWDataCenter.getInstance().setCurrentBabyId("new");
					startActivityForResult(intent, addChildResultCode);
				} else if (v.getId() == R.id.message_ignore) {
					// Ignore sends state -2 and view sends state 0. Either way the message row at
					// index 1 is then removed.
					onMessageViewButtonClick(v, -2);
					delete(1);
				} else if (v.getId() == R.id.message_view) {
					onMessageViewButtonClick(v, 0);
					delete(1);
				} else if (v.getId() == R.id.notice_imageview && mMainTitleView != null
						&& mMainTitleView.getTag() != null) {
					MainTitleViewHolder holder = (MainTitleViewHolder) mMainTitleView.getTag();
					ImageView noticeImage = holder.mNoticeImageview;
					noticeImage.setBackgroundResource(R.drawable.click_style_notice);
					noticeImage.invalidate();
					Intent intent = new Intent(MainActivity.this, NotificationActivity.class);
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * Acts on the bundle stored on row 1. For an invite, state goes to the server as approval (0)
	 * or refusal (-2). A system message opens NotificationActivity when it has no extraId,
	 * otherwise ActivityActivity with the extraId as url. An activity message opens
	 * ActivityActivity with the activity id. System and activity messages do nothing on ignore.
	 */
	private void onMessageViewButtonClick(View v, int state) {
		MainItem item = mMainItems.get(1);
		Bundle msg = (Bundle) item.getTag();

		if (item.getTag() != null && msg != null) {
			String type = msg.getString("type");
			String extraId = msg.getString("extraId");
			if (type.equals("invite") && extraId != null) {
				TWDataCenter.getInstance().approveRequestByRelationId(DATA_VISIT.NETWORK, null, extraId, state,
						new VisitDataCallback<RelationDBModel>() {

							@Override
							public void handleException(Exception e) {
								ToastUtil.showToast(false, MainActivity.this, "操作失败！");
								ToastUtil.showToast(true, MainActivity.this, e.getMessage());
							}

							@Override
							public void callBack(RelationDBModel t, int Data_Visit) {
								String s = state == 0 ? "已同意" : "已拒绝";
	
								ToastUtil.showToast(false, MainActivity.this, s);
							}

						});
			} else if (type.equals("system")) {
				if (state != -2) {
					// extraId为url时跳转到新页面
					if (TextUtils.isEmpty(extraId)) {
						Intent intent = new Intent(this, NotificationActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(this, ActivityActivity.class);
						intent.putExtra("type", type);
						intent.putExtra("url", extraId);
						startActivity(intent);
					}
				}
			} else if (type.equals("activity") && extraId != null) {
				if (state != -2) {
					Intent intent = new Intent(this, ActivityActivity.class);
					intent.putExtra("type", type);
					intent.putExtra("activityId", extraId);
					startActivity(intent);

				}
			}

		}
	}

	/**
	 * Each call shows the dialog and installs a new confirm listener. Only codes of length 11 or
	 * 13 are sent, e.g. a 12-character code is rejected with a toast. The dialog closes in both
	 * cases without waiting for the server reply.
	 */
	private void onInviteCodeButtonClick(final View v) {
		mInputDialog.show();
		mInputDialog.setOnConfirmButtonClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String inviteCode = mInputDialog.getInputTextContent();
				if (inviteCode.length() == 11 || inviteCode.length() == 13) {
					TWDataCenter.getInstance().requestAddBabyByInviteCode(DATA_VISIT.NETWORK, null, inviteCode,
							new VisitDataCallback<RelationDBModel>() {

								@Override
								public void handleException(Exception e) {
									ToastUtil.showToast(false, MainActivity.this, e.getMessage());
								}

								@Override
								public void callBack(RelationDBModel t, int Data_Visit) {
									ToastUtil.showToast(false, MainActivity.this,
											String.format("邀请码%s发送成功，请等待宝宝管理员同意", inviteCode));
								}

							});
				
					mInputDialog.dismiss();
				
				} else {
					ToastUtil.showToast(false, MainActivity.this, "请输入有效的邀请码");
					mInputDialog.dismiss();
				}
			}

		});
	}

	/**
	 * Returns false after starting LoginActivity when no user is logged in; callers then skip the
	 * click.
	 */
	public boolean checkAuth() {
		if (TWUserCenter.getInstance().getCurrLoginUser() == null) {
			Intent intent = new Intent(MainActivity.this, LoginActivity.class);
			startActivity(intent);
			return false;
		}else{
			return true;
		}
	}

	/**
	 * Only the first message returned is used. The stored start time moves forward to its creation
	 * time when that time is newer. The message is then broadcast to every registered observer,
	 * including this activity's notifyMe.
	 */
	private void _getMessagesFromServer(Date date) {
		TWDataCenter.getInstance().getMessagesFromNetwork(new VisitDataCallback<List<MessageDBModel>>() {

			@Override
			public void handleException(Exception e) {
				ToastUtil.showToast(true, MainActivity.this, e.getMessage());
			}

			@Override
			public void callBack(List<MessageDBModel> t, int Data_Visit) {
				if (t != null && t.size() > 0) {
					MessageDBModel m = t.get(0);
					if (m.getCreatedAt() != null && date.before(m.getCreatedAt())) {
						PrefereceUtil.saveToSharedPreference(MainActivity.this, "notificationStartTime",
								m.getCreatedAt().getTime());
					}
					Bundle bundle = new Bundle();
					bundle.putString("title", m.getTitle());
					bundle.putString("content", m.getContent());
					bundle.putString("type", m.getType());
					bundle.putString("extraId", m.getExtraId());

					TWMessageCenter.getInstance().notifyAllRegisters(bundle);
				}
			}
		}, date);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from the more-records screen only redraws the list rows.
		if (requestCode == R.id.more_activity_result_code) {
			this.listViewAdapter.notifyDataSetChanged();
		}

	}

}
