/*
 * Supplies the tiles of the home screen's draggable grid and handles its taps, long taps and drag
 * reorders. The constructor inflates one tile per image of MainSquareActivityGenerator's set 0
 * into listsItemShow, tagging each view with its holder. It also builds a separate "more" tile
 * whose clicks go to MainActivity. A long tap shows the cover of that tile only; while it shows,
 * its corner deletes the tile and a tap elsewhere just hides it. Drag reorders move tiles in the
 * list and save the order.
 */
package com.taltador.ui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.taltador.R;
import com.taltador.datacenter.TWDataCenter;
import com.taltador.ui.SquareViewHolderItem;
import com.taltador.ui.base.ActivityAnnotationUtil;
import com.taltador.ui.base.MainSquareActivityGenerator;
import com.taltador.ui.util.DraggableGridViewAdapter;
import com.taltador.ui.util.OnRearrangeListener;
import com.brivorix.services.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MainDragAdapter implements  DraggableGridViewAdapter
{
	/***当前所需要显示的View*/
	List<View> listsItemShow = new ArrayList<View>();
	
	/***“更多”按钮View*/
	View lastView = null;
	
	/**
	 * Images and titles are paired by index, and the loop runs over squareImages, so squareTitles
	 * must be at least as long.
	 */
	Integer[] squareImages = MainSquareActivityGenerator.getSquareButtonImages(0);
	String [] squareTitles = MainSquareActivityGenerator.getSquareButtonTitles(0);
	int save = 0;
	MainActivity mMainActivity;
	
	LayoutInflater inflater;

	public MainDragAdapter(Context context){
		mMainActivity = (MainActivity) context;
		inflater = LayoutInflater.from(mMainActivity);
		
		// The more tile is not added to listsItemShow; the grid receives it only through
		// getLastView.
		lastView = inflater.inflate(R.layout.item_square_item, null);
		SquareViewHolderItem lastItem = new SquareViewHolderItem();
		try {
			ActivityAnnotationUtil.initViewFromView(lastView, lastItem);
			lastItem.iconImageView.setImageResource(R.drawable.more);
			lastItem.icon_name.setText("更多");
			lastView.setId(R.id.button_more);
			lastView.setOnClickListener(mMainActivity);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		
		for (int i = 0; i < squareImages.length; i++) {			
			final SquareViewHolderItem item = new SquareViewHolderItem();
			// Records the tile's starting position; after drags or deletions its place in
			// listsItemShow can differ.
			item.index = i;
			View view = inflater.inflate(R.layout.item_square_item, null);

			try {
				ActivityAnnotationUtil.initViewFromView(view, item);
				item.iconImageView.setImageResource(squareImages[i]);
				item.icon_name.setText(squareTitles[i]);
				item.iconCorner.setOnClickListener(new  View.OnClickListener()
				{
					
					@Override
					public void onClick(View arg0)
					{
						// The corner acts only while this tile's cover is visible, that is, after
						// a long tap on it.
						if(item.itemCover.getVisibility() == View.VISIBLE)
						{
							int i=0;
							// Finds the tile's current position by comparing holders with equals;
							// if none matches, i ends at the list size and nothing is removed.
							for(i=0;i<listsItemShow.size();i++)
							{
								SquareViewHolderItem shownItem = (SquareViewHolderItem) listsItemShow.get(i).getTag();
								if(shownItem.equals(item))
								{
									break;
								}
							}
							if(i < listsItemShow.size())
							{
								View v = listsItemShow.get(i);
								listsItemShow.remove(i);
								// Removes the same index from the grid, so listsItemShow and the
								// grid's children are kept in the same order.
								mMainActivity.getMainDraggableGridView().removeViewAt(i);
								MainSquareActivityGenerator.saveDelete(mMainActivity,v,1);
							}
						}						
					}
				});
				view.setTag(item);
				listsItemShow.add(view);
			} catch (Exception e) {
				// If binding throws, the view is never added, so that tile is left out of the
				// grid.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Reloads only the two arrays; tiles already built in the constructor keep their images and
	 * titles.
	 */
	public void notifyDataChanged()
	{
		squareImages = MainSquareActivityGenerator.getSquareButtonImages(0);
		squareTitles = MainSquareActivityGenerator.getSquareButtonTitles(0);
	}

	@Override
	public View getView(int position) {
		return listsItemShow.get(position);
	}

	@Override
	public View getLastView() {
		return lastView;
	}

	@Override
	public int getViewCount() {
		return listsItemShow.size();
	}

	@Override
	public boolean ifContainLastView() {
		// Always true, so the grid also shows the more tile from getLastView.
		return true;
	}

	@Override
	public void onLongItemClick(int index) {
		// Shows the cover on the tile at index and hides every other one, so at most one tile is
		// in delete mode.
		for(int i=0;i<listsItemShow.size();i++)
		{
			SquareViewHolderItem item = (SquareViewHolderItem) listsItemShow.get(i).getTag();
			if(i==index)
			{
				item.itemCover.setVisibility(View.VISIBLE);
			}
			else
			{
				item.itemCover.setVisibility(View.INVISIBLE);
			}			
		}
	}

	@Override
	public OnRearrangeListener getSwapChildListener() {
		OnRearrangeListener listener = new OnRearrangeListener() {
			@Override
			public void onRearrange(int from, int to) {
				// A move onto the same position saves nothing. For [A,B,C,D] with from 0 and to 2,
				// removing A gives [B,C,D] and inserting at 2 gives [B,C,A,D].
				if (from != to) {
					View v = listsItemShow.remove(from);
					listsItemShow.add(to, v);
					SquareViewHolderItem item = (SquareViewHolderItem) v.getTag();
					item.itemCover.setVisibility(View.INVISIBLE);
					// The new order is saved after every move, and the moved tile's cover is
					// hidden first.
					MainSquareActivityGenerator.saveArray(mMainActivity,listsItemShow,0);
				}
			}
		};
		return listener;
	}

	@Override
	public void onItemClick(int index) {
		// Does nothing unless MainActivity's checkAuth passes.
		if(mMainActivity.checkAuth())
		{
			SquareViewHolderItem item = (SquareViewHolderItem) listsItemShow.get(index).getTag();
			boolean foundLongClickItem = false;
			SquareViewHolderItem longClickItem = null;
			for(int i=0;i<listsItemShow.size();i++)
			{
				longClickItem = (SquareViewHolderItem) listsItemShow.get(i).getTag();
				if(longClickItem.itemCover.getVisibility() == View.VISIBLE)
				{
					foundLongClickItem = true;
					break;
				}
			}
			// If any cover is showing, the tap only hides it and opens no screen.
			if(foundLongClickItem)
			{
				if(longClickItem != null)
				{
					longClickItem.itemCover.setVisibility(View.INVISIBLE);
				}			
			}			
			else
			{
				// Without the RECORD privilege, the toast depends on whether a current baby
				// exists, and no screen is opened.
				if (!TWDataCenter.getInstance().checkPrivilige(
						TWDataCenter.SystemPrivilege.RECORD)) {
					if (TWDataCenter.getInstance().getCurrentBaby() != null) {
						ToastUtil.showToast(false, mMainActivity,
								"请向宝宝管理员申请记录权限！");
					} else {
						ToastUtil.showToast(false, mMainActivity,
								"请先添加宝宝再进行操作！");
					}
					return;
				}							
				// The screen is chosen by the tile's displayed title text.
				MainSquareActivityGenerator.openActivity(mMainActivity,item.icon_name.getText().toString());
			}

		}
	}
	
	/**
	 * A null item is ignored.
	 */
	public void onSquareButtonClick(SquareViewHolderItem item)
	{
		if(item != null)
		{
			MainSquareActivityGenerator.openActivity(mMainActivity,item.icon_name.getText().toString());
		}
	}
}
