/*
 * Shows a draggable grid of square shortcut buttons for recording, built once from image and title
 * set 1 when the view is initialised. DragAdapter owns the item views in listsItemShow, and
 * positions in that list are used as grid positions. A long press puts one item into delete mode
 * by showing its cover, and tapping that item's corner removes and saves it. Dragging reorders the
 * list and saves the whole order, and a plain tap opens the activity named by the item's title
 * when the record privilege is granted.
 */
package com.taltador.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.taltador.R;
import com.taltador.datacenter.TWDataCenter;
import com.taltador.ui.base.ActivityAnnotationUtil;
import com.taltador.ui.base.BaseActivity;
import com.taltador.ui.base.MainSquareActivityGenerator;
import com.taltador.ui.base.ViewAnnotation;
import com.taltador.ui.util.DraggableGridView;
import com.taltador.ui.util.DraggableGridViewAdapter;
import com.taltador.ui.util.OnRearrangeListener;
import com.brivorix.services.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MoreRecordActivity extends BaseActivity{
	@ViewAnnotation(id = R.id.more_muti_square_drawggablegridview)
	DraggableGridView draggableGridView;

	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	    }

	    @Override
	    protected int _getLayoutId() {
	        return R.layout.activity_more_record;
	    }

	    @Override
	    protected void _initData() {

	    }

	    @Override
	    protected void _initView() {
	    	// Binds annotated fields such as draggableGridView, so it has to run before setAdapter
	    	// is called on that field.
	    	ActivityAnnotationUtil.initView(this);
	    	draggableGridView.setAdapter(new DragAdapter());
	    }
	    
	    private class DragAdapter implements DraggableGridViewAdapter {
	    	 List<View> listsItemShow = new ArrayList<View>();
	    	 /**
	    	  * Fields initialise before the constructor body runs, so squareImages and squareTitles
	    	  * hold the set-1 images and titles when the loop below reads them.
	    	  */
	    	 Integer []squareImages = MainSquareActivityGenerator.getSquareButtonImages(1);
	    	 String []squareTitles = MainSquareActivityGenerator.getSquareButtonTitles(1);
	    	 int save = 0;
	    	 LayoutInflater inflater;
	    	 /**
	    	  * This reloads set 0 into squareImages and squareTitles but rebuilds no views, so items
	    	  * already in listsItemShow keep their old icons and titles.
	    	  */
	    	 public void notifyDataChanged(){
	    		 squareImages = MainSquareActivityGenerator.getSquareButtonImages(0);
	    		 squareTitles = MainSquareActivityGenerator.getSquareButtonTitles(0);
	    	 }
	    	 
			/**
			 * Builds every item view up front; getView only hands back these stored views, so the
			 * grid never inflates items later.
			 */
			public DragAdapter() {
				inflater = LayoutInflater.from(MoreRecordActivity.this);
				// Each pass builds one view per image; squareTitles is indexed the same way, so it
				// needs at least as many entries as squareImages.
				for(int i = 0 ; i < squareImages.length; i ++){
	    			final SquareViewHolderItem item = new SquareViewHolderItem();
	    			item.index = i;
	    			View view = inflater.inflate(R.layout.item_square_item, null);
	    			try {
						// If binding or filling fails, the exception is only printed and this view
						// is never tagged or added, so the list can be shorter than the image set
						// while later items still keep their own index i.
						ActivityAnnotationUtil.initViewFromView(view,item);
						item.iconImageView.setImageResource(squareImages[i]);
						item.icon_name.setText(squareTitles[i]);
						item.iconCorner.setImageResource(R.drawable.add_item);
						
						item.iconCorner.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The corner acts only while this item's cover is visible, which
								// onLongItemClick allows for one item at a time.
								if(item.itemCover.getVisibility() ==View.VISIBLE){
									int i = 0;
									// Finds the item's current position by identity, since drags
									// can move it and SquareViewHolderItem does not override
									// equals; if the item is not found, i ends at size and nothing
									// is removed.
									for( i = 0 ;  i < listsItemShow.size() ; i ++ ){
										SquareViewHolderItem shownItem = (SquareViewHolderItem) listsItemShow.get(i).getTag();
										if(shownItem.equals(item)){
											break;
										}
									}
									if(i < listsItemShow.size()){
										View removedView = listsItemShow.get(i);
										// The list entry and the grid child are removed at the
										// same index so that later positions in both stay aligned.
										listsItemShow.remove(i);
										draggableGridView.removeViewAt(i);
										MainSquareActivityGenerator.saveDelete(MoreRecordActivity.this,removedView,0);
									}
								}
							}
						});
						view.setTag(item);
						listsItemShow.add(view);
					} catch (Exception e) {
						e.printStackTrace();
					}	 
	    		}
			}
	        @Override
	        public View getView(int position) {
	            return listsItemShow.get(position);
	        }
	        @Override
	        public int getViewCount() {
	            return listsItemShow.size();
	        }
	        @Override
	        public boolean ifContainLastView() {
	            return false;
	        }
	        @Override
	        public View getLastView() {
	            return null;
	        }
	        @Override
	        public void onLongItemClick(int position) {
	        	// Shows the cover on the pressed item and hides every other cover; pressing
	        	// position 2 of 5 leaves only item 2 covered.
	        	for(int i = 0 ; i < listsItemShow.size(); i ++ ){
	        		SquareViewHolderItem item = (SquareViewHolderItem) listsItemShow.get(i).getTag();
	        		if(i == position){
	        			item.itemCover.setVisibility(View.VISIBLE);
	        		}else{
	        			item.itemCover.setVisibility(View.INVISIBLE);
	        		}
	        	}
	        }
	        
	        @Override
	        public OnRearrangeListener getSwapChildListener() {
	        	return new OnRearrangeListener() {
					@Override
					public void onRearrange(int oldIndex, int newIndex) {
						if(oldIndex != newIndex){
			            	// Moves the view within listsItemShow, so oldIndex 0 and newIndex 3 on
			            	// [A,B,C,D] give [B,C,D,A]; its cover is then hidden and the full new
			            	// order is saved.
			            	View view = listsItemShow.remove(oldIndex);
			                listsItemShow.add(newIndex,view);
			                SquareViewHolderItem item = (SquareViewHolderItem) view.getTag();
			                item.itemCover.setVisibility(View.INVISIBLE);
			                MainSquareActivityGenerator.saveArray(MoreRecordActivity.this,listsItemShow,1);
			            }
					}
				};
	        }
	        
	        
			@Override
			public void onItemClick(int position) {
				SquareViewHolderItem item = (SquareViewHolderItem) listsItemShow.get(position).getTag();
				boolean 	foundLongClickItem = false;
				SquareViewHolderItem longClickItem = null;
				// If an item is in delete mode, the first covered item found has its cover hidden
				// and this tap opens nothing.
				for(int i = 0 ; i < listsItemShow.size(); i ++ ){
	        		longClickItem = (SquareViewHolderItem) listsItemShow.get(i).getTag();
	        		if(longClickItem.itemCover.getVisibility()  == View.VISIBLE){
	        			foundLongClickItem = true;
	        			break;
	        		}
				}
				if(foundLongClickItem && longClickItem != null){
					longClickItem.itemCover.setVisibility(View.INVISIBLE);
				}else{
					// The tap opens an activity only with the record privilege; otherwise the
					// toast depends on whether a current baby exists.
					if(TWDataCenter.getInstance().checkPrivilige(TWDataCenter.SystemPrivilege.RECORD)){
		    			MainSquareActivityGenerator.openActivity(MoreRecordActivity.this,item.icon_name.getText().toString());
		    		}else{
		    			if(TWDataCenter.getInstance().getCurrentBaby()!=null){
							ToastUtil.showToast(false, MoreRecordActivity.this, "请向宝宝管理员申请记录权限！");
						}else{
							ToastUtil.showToast(false, MoreRecordActivity.this, "请先添加宝宝再进行操作！");
						}
		    		}
				}
			}
	    }
}
