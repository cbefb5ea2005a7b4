/*
 * First-run guide that shows three guide images in a ViewPager, with a row of dots marking the
 * current page. Tapping the last page's image or the skip text opens MainActivity, sets the start
 * mark to NotLogin and finishes, so the guide is left the same way from either path. Page views
 * are inflated once into lists and handed to WelcomAdapter, which adds and removes those same
 * instances as the pager asks.
 */
package com.taltador.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltador.R;
import com.taltador.StartMark;
import com.taltador.StartMarkEnum;
import com.taltador.ui.base.BaseActivity;
import com.taltador.ui.base.ViewAnnotation;
import com.taltador.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class WelcomActivity extends BaseActivity{
	ViewPager welcomViewPater;
	ViewGroup group;
	@ViewAnnotation(id = R.id.skip_text)
	TextView skipText;
	List<View> lists;
	ImageView[] tipsImageViews;
	ImageView[] showImageViews;
	LayoutInflater inflater;
	int[] imageId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	protected void _initView() {

		lists = new ArrayList<View>();
		inflater = LayoutInflater.from(this);
		welcomViewPater = (ViewPager) findViewById(R.id.welcom_viewpager);
		group = (ViewGroup) findViewById(R.id.welcom_viewgroup);
		imageId = new int[] { R.drawable.guide_page_1_center,// 引导页图片，添加到viewPager中
				R.drawable.guide_page_2_center,
				R.drawable.guide_page_3_center };

		// Both arrays are sized from imageId, so adding a guide image adds a page and a dot with
		// no other change.
		tipsImageViews = new ImageView[imageId.length];
		showImageViews = new ImageView[imageId.length];
		skipText.setOnClickListener(this);
		RelativeLayout view;
		ImageView imageView;
		// 引导页图片添加到viewPager适配器中，最后一页点击进入首页
		for (int i = 0; i < imageId.length; i++) {
			view = (RelativeLayout) inflater.inflate(R.layout.page_viewpager, null);
			imageView = (ImageView) view.findViewById(R.id.welcom_pageritem_imageview);
			imageView.setImageResource(imageId[i]);
			// Only the final page's image gets a click handler; earlier pages are left by swiping.
			if (i == imageId.length - 1) {
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(WelcomActivity.this,
								MainActivity.class);
						startActivity(intent);
						StartMark.setStarttMark(StartMarkEnum.NotLogin);
						finish();
					}
				});
			}
			lists.add(view);
		}

		// 动态生成小点的加入到layout中
		for (int i = 0; i < tipsImageViews.length; i++) {
			ImageView tipImageView = new ImageView(WelcomActivity.this);
			// These 10 by 10 params are replaced by the params passed to addView below, so each
			// dot is sized by wrap_content with 5-pixel side margins.
			tipImageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
			tipsImageViews[i] = tipImageView;
			if (i == 0) {
				tipsImageViews[i]
						.setBackgroundResource(R.drawable.tab_point_red_on);
			} else {
				tipsImageViews[i]
						.setBackgroundResource(R.drawable.tab_point_red_normal);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
			params.leftMargin = 5;
			params.rightMargin = 5;
			group.addView(tipImageView, params);
		}

		// 为每张引导页图片生成ImageView
		for (int i = 0; i < showImageViews.length; i++) {

			showImageViews[i] = new ImageView(WelcomActivity.this);
			showImageViews[i].setBackgroundResource(imageId[i]);
		}

		welcomViewPater.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// 设置背景
				setImageBackground(position % showImageViews.length);

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		welcomViewPater.setAdapter(new WelcomAdapter());
		welcomViewPater.setCurrentItem(0);

	}

	/**
	 * 设置选中的小点显示
	 * 
	 * @param selectItems
	 */
	private void setImageBackground(int selectItems) {
		// The dot at selectItems gets the on drawable and every other dot is reset, so with an
		// in-range index just one dot is lit.
		for (int i = 0; i < tipsImageViews.length; i++) {
			if (i == selectItems) {
				tipsImageViews[i]
						.setBackgroundResource(R.drawable.tab_point_red_on);
			} else {
				tipsImageViews[i]
						.setBackgroundResource(R.drawable.tab_point_red_normal);
			}
		}
	}

	@Override
	protected void _initData() {
	}

	@Override
	protected int _getLayoutId() {
		return R.layout.activity_welcome;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.skip_text:// 跳过
			Intent intent = new Intent(WelcomActivity.this, MainActivity.class);
			startActivity(intent);
			StartMark.setStarttMark(StartMarkEnum.NotLogin);
			finish();
			break;

		default:
			break;
		}

		// The base handler still runs after the switch, including after finish has been called for
		// the skip text.
		super.onClick(v);
	}

	class WelcomAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			// Removes the stored page view so the same instance can be added again when the pager
			// re-creates that page.
			container.removeView(lists.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			((ViewPager) container).addView(lists.get(position), 0);
			// The stored view itself is returned as the page key, which is why isViewFromObject
			// compares by identity.
			return lists.get(position);
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the adapter keeps no page state across saves.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

	}
}
