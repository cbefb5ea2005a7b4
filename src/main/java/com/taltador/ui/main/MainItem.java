/*
 * Describes one row of the home list. Each row has an id, a type that the list adapter switches
 * on, and a tag with the row's content, such as a message Bundle or a RecordDBModel.
 */
package com.taltador.ui.main;

import com.taltador.db.ormlite.model.RecordDBModel;

public class MainItem {
	/**
	 * The list adapter uses each constant's ordinal as its view type and the number of constants
	 * as its type count.
	 */
	public static enum MainItemType{
		/**主页面顶部的不停切换的titleview*/
		TITLE,
		/**主页面的消息*/
		MESSAGE,
		/**主页面的方块*/
		SQUAREBUTTON,
		/**主页面的统计*/
		STATISTICS,
		/**主页面最新的记录*/
		EVENT,
		/**主页面什么记录都没有的时候显示的*/
		EMPTY;
	}
	
	private int id;
	private MainItemType type;
	private Object tag;
	
	public MainItem(int id,MainItemType type,Object tag){
		this.id = id;
		this.type = type;
		this.tag = tag;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public MainItemType getType() {
		return type;
	}

	public void setType(MainItemType type) {
		this.type = type;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	@Override
	public boolean equals(Object obj) {
		// Two different instances are equal only when both tags are RecordDBModel with equal
		// getId(), whatever their id and type fields. With any other tag, including null, an item
		// equals only itself.
		boolean result = false;
		if(this == obj){
			result = true;
		}else if(obj == null || getClass() != obj.getClass()){
			result = false;
		}else{
			MainItem item = (MainItem) obj;
			if(item.getTag() == null || getTag() == null 
					|| !(item.getTag() instanceof RecordDBModel) || !(getTag() instanceof RecordDBModel)){
				result = false;
			}else{
				result = (((RecordDBModel)item.getTag()).getId() == ((RecordDBModel)getTag()).getId());
			}
		}
		return result;
	}
}
