/*
 * Holds the views of the main screen's header: the swiping pager with its page dots, and the
 * setting, add, notice and record controls. The fields are package-private, so only classes in
 * this package can read them, and the class carries no logic.
 */
package com.taltador.ui.main;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taltador.R;
import com.taltador.ui.base.ViewAnnotation;
import com.taltador.ui.util.ViewPagerPoint;
import com.taltador.ui.util.ViewPagerSupportListview;

public class MainTitleViewHolder {
	//滚动View
	@ViewAnnotation(id=R.id.sliding_viewpager)
	ViewPagerSupportListview viewPager;
	//滚动点
	@ViewAnnotation(id=R.id.viewpager_point)
	ViewPagerPoint mViewPagerPoint;
	//设置按钮
	@ViewAnnotation(id=R.id.setting_imageview)
	ImageView mSettingImageview;
	//添加宝宝View
	@ViewAnnotation(id=R.id.add_parent_layout)
	RelativeLayout mParentlayout;
	//消息提醒按钮
	@ViewAnnotation(id=R.id.notice_imageview)
	ImageView mNoticeImageview;

	//成长记录按钮
	@ViewAnnotation(id=R.id.record_imageview)
	ImageView mRecordImageview;

}
