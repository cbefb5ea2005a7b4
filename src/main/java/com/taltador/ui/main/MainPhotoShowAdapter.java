/*
 * Pages through a caller-supplied list of views, adding a page's view to the pager on demand and
 * removing it when the pager drops it.
 */
package com.taltador.ui.main;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页顶部宝宝照片的ViewPager适配器，每页占满整个宽度
 */
public class MainPhotoShowAdapter extends PagerAdapter {
	List<View> imageList = new ArrayList<View>();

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
		container.addView(view);
		return view;
	}

	/**
	 * 按传入的对象移除，列表被清空或替换后也能移除旧的页面
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object view) {
		container.removeView((View) view);
	}

	/**
	 * The pager only sees a new list after notifyDataSetChanged is called on this adapter.
	 */
	public void setImageList(List<View> imageList) {
		this.imageList = imageList;
	}
}
