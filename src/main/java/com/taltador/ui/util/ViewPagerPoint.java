/*
 * Lays out a horizontal row of point views that a ViewPagerPointAdapter supplies. Setting the
 * adapter builds one child per entry of the adapter's state array, asking for each view by that
 * entry's value, not its index, and records it in viewAll. notifyDataSetChanged drops the row and
 * rebuilds it from the adapter's current data.
 */
package com.taltador.ui.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerPoint extends LinearLayout {
	ViewPagerPointAdapter adapter;
	OnViewPagerPointClickListener listener;
	int nowSelected=0;
    Context context;
    
	public ViewPagerPoint(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}
    /**
     * Holds the same views as the layout's children, in the same order.
     */
    public List<View> viewAll=new ArrayList<View>();

	public void setBottomBannerAdapter(ViewPagerPointAdapter vps) {
		adapter=vps;
		_setView();
	}
	private void _setView(){
		if (adapter!=null) {
			for(int i=0;i<adapter.getState().length;i++){
				 // Weight 1 splits the width equally, e.g. four points in a 400 px row get about
				 // 100 px each.
				 LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1);
		       this.setOrientation(HORIZONTAL);
		       layoutParams.gravity = Gravity.CENTER_VERTICAL;
		       View pointView=getView(adapter.getState()[i]);
				this.addView(pointView, layoutParams);
				viewAll.add(pointView);
			}
		}
	}
	/**
	 * 在vpsadapter.notify之后，如果要对view进行更新，可以调用此函数更新
	 */
	public void notifyDataSetChanged(){
		// Clears the old children and their list first so _setView does not duplicate them.
		this.removeAllViews();
		viewAll.clear();
		_setView();
	}
	

	/**
	 * 获取viewpager中每一个元素对应状态时的view，总是由adapter提供
	 * @return
	 */
	private View getView(int positiondata) {
		if (positiondata< viewAll.size()) {
			//调用adapter来改变
			return adapter.getView(positiondata);
		}else{
			return adapter.getView(positiondata);
		}
	}

	
}
