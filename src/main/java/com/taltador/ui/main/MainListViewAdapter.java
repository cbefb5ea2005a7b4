/*
 * Feeds the home ListView from the MainItem list given to setList, choosing a layout from each
 * item's type. Each type's ordinal is its view type, so a recycled convertView comes from a row of
 * the same type. Title and statistics rows reuse single views held by MainActivity. Message,
 * square-button and event rows inflate a layout once and keep an annotation-bound holder in the
 * view's tag, and empty rows inflate a plain layout.
 */
package com.taltador.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taltador.R;
import com.taltador.commons.FeedingType;
import com.taltador.db.ormlite.model.RecordDBModel;
import com.taltador.record.statistics.tool.GenerateWordI;
import com.taltador.ui.base.ActivityAnnotationUtil;
import com.taltador.ui.main.MainItem.MainItemType;
import com.brivorix.services.DateUtils;
import com.brivorix.services.ToastUtil;

import java.util.List;

public class MainListViewAdapter extends BaseAdapter{

	List<MainItem> mItems;
	MainActivity mMainActivity;
	
	LayoutInflater inflater;

	public MainListViewAdapter(Context context){
		this.mMainActivity = (MainActivity) context;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * getCount reads mItems.size(), so this must be called before the list asks for its rows.
	 */
	public void setList(List<MainItem> items){
		this.mItems = items;
	}
	
	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public MainItem getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		MainItem item = getItem(position);
		return item.getType().ordinal();
	}
	
	@Override
	public int getViewTypeCount() {
		return MainItemType.values().length;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		MainItem item = getItem(position);
		if(item.getType() == MainItemType.TITLE){
			// A tagged convertView is kept; otherwise MainActivity's shared title view is used.
			if(convertView == null || convertView.getTag() == null){
				convertView = mMainActivity.getMainTitleView();
			}
		}else if(item.getType() == MainItemType.MESSAGE){
			MainMessageViewHolder mainMessageViewHolder = null;
			// A missing tag means no holder was attached, for example because binding failed, so
			// the layout is inflated again.
			if(convertView == null || convertView.getTag() == null){
				convertView = inflater.inflate(R.layout.item_main_information, null);
				mainMessageViewHolder = new MainMessageViewHolder();
				try {
					ActivityAnnotationUtil.initViewFromView(convertView, mainMessageViewHolder);
					convertView.setTag(mainMessageViewHolder);
					
					mainMessageViewHolder.mMessageIgnore.setOnClickListener(mMainActivity);
					mainMessageViewHolder.mMessageView.setOnClickListener(mMainActivity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				mainMessageViewHolder = (MainMessageViewHolder) convertView.getTag();
			}
			
			// The tag is a Bundle with type and content strings. invite gives message type 0,
			// system or activity gives 1, and any other type gives 2.
			Bundle msg = (Bundle) item.getTag();
			if(item.getTag() != null &&  msg != null){
				String type = msg.getString("type");
				String content = msg.getString("content");
				mainMessageViewHolder.mMessageTextView.setText(content);
				if(type.equals("invite")){
					mainMessageViewHolder.setMessageType(0);
				}else if(type.equals("system")||type.equals("activity")){
					mainMessageViewHolder.setMessageType(1);
				}else{
					mainMessageViewHolder.setMessageType(2);
				}
			}
		}else if(item.getType() == MainItemType.SQUAREBUTTON){
			MainDragSquareViewHolder mainSquareViewHolder = null;
			if(convertView == null || convertView.getTag() == null){
				convertView = inflater.inflate(R.layout.item_main_mutisquare, null);
				mainSquareViewHolder = new MainDragSquareViewHolder();
				try {
					ActivityAnnotationUtil.initViewFromView(convertView, mainSquareViewHolder);
					convertView.setTag(mainSquareViewHolder);
					
					// MainActivity gets the grid only when the row is first inflated;
					// MainDragAdapter later deletes tiles through getMainDraggableGridView.
					mMainActivity.setMainDraggableGridView(mainSquareViewHolder.draggableGridView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				mainSquareViewHolder = (MainDragSquareViewHolder) convertView.getTag();
			}
			// Runs on every bind, so each time the row is shown its tiles are rebuilt by a new
			// MainDragAdapter.
			mainSquareViewHolder.draggableGridView.setAdapter(new MainDragAdapter(mMainActivity));
		}else if(item.getType() == MainItemType.STATISTICS){
			// convertView is ignored here; the statistics row always shows the activity's shared
			// view.
			convertView = mMainActivity.getMainStatisticsView();
		}else if(item.getType() == MainItemType.EMPTY){
			// Any recycled view is reused as is, since it already holds the empty-row layout.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.item_no_record, null);
			}
		}else if(item.getType() == MainItemType.EVENT){
			MainRecordViewHolder mainRecordViewHolder = null;
			if(convertView == null || convertView.getTag() == null){
				convertView = inflater.inflate(R.layout.item_main_eventitem, null);
				mainRecordViewHolder = new MainRecordViewHolder();
				try {
					ActivityAnnotationUtil.initViewFromView(convertView, mainRecordViewHolder);
					convertView.setTag(mainRecordViewHolder);
				} catch (Exception e) {
					ToastUtil.showToast(true, mMainActivity, e.getMessage());
					e.printStackTrace();
				}
			}else{
				mainRecordViewHolder = (MainRecordViewHolder) convertView.getTag();
			}
			
			// EVENT rows must carry a RecordDBModel tag; its title, start time, creator and feed
			// type fill the row.
			RecordDBModel r = (RecordDBModel)item.getTag();
			
			mainRecordViewHolder.mNameTextView.setText(r.getTitle());
			mainRecordViewHolder.mTimeTextView.setText(DateUtils.getTimeState(r.getStartTime(), null));
			mainRecordViewHolder.mUserTextView.setText(r.getCreateRoleName());
			// Some feed types have no text generator; those show no description.
			GenerateWordI generateWordI = FeedingType.getGenerateWordMethod(r.getFeedType());
			if(generateWordI != null){
				mainRecordViewHolder.mDescriptionTextView.setText(generateWordI.generate(r));
			}else{
				mainRecordViewHolder.mDescriptionTextView.setText("");
			}
			// The large icon is picked from the record's feed type.
			mainRecordViewHolder.mHeadImage.setImageResource(FeedingType.getTypeIconBig(r.getFeedType()));
		}
		return convertView;
	}
}
