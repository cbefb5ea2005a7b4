/*
 * Pages through a caller-supplied list of views, each page 90 dp wide, using the screen width in
 * dp measured once in the constructor.
 */
package com.taltador.ui.main;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页统计块的ViewPager适配器，每页90dp宽，与HistoryStatisticActivity.StaticsPagerAdapter相同
 */
public class MainStaticsPagerAdapter extends PagerAdapter {
	List<View> imageList = new ArrayList<View>();
	float width;

	public MainStaticsPagerAdapter(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		float scale = context.getResources().getDisplayMetrics().density;
		// 屏幕宽度换算成dp
		width = (display.getWidth() / scale + 0.5f);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		return imageList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = imageList.get(position);
		container.addView(view, 0);
		return view;
	}

	@Override
	public float getPageWidth(int position) {
		// Page width is a fraction of the pager. A 1080 px screen at density 3 gives width 360.5,
		// so each page takes 90/360.5, about 0.25, and four fit across.
		return 90f / width;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object view) {
		// Positions past the end of the current list, as after a shorter list is set, remove
		// nothing.
		if (position < imageList.size()) {
			container.removeView(imageList.get(position));
		}
	}

	public void setImageList(List<View> imageList) {
		this.imageList = imageList;
	}
}
