package com.taltador.db.ormlite.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.taltador.db.ormlite.AvosToOrmLiteAnnotation;

import java.util.Date;

/**
 * 活动
 * 
 */
@DatabaseTable(tableName = "activity")
public class ActivityDBModel {
	// 主键
	@DatabaseField(id = true)
	@AvosToOrmLiteAnnotation(avosTable = "Activity", name = "objectId")
	public String objectId;

	// 活动标题
	@DatabaseField
	@AvosToOrmLiteAnnotation(avosTable = "Activity", name = "title")
	public String title;

	// 活动内容
	@DatabaseField(defaultValue = "")
	@AvosToOrmLiteAnnotation(avosTable = "Activity", name = "content")
	public String content;

	// 活动状态
	@DatabaseField
	@AvosToOrmLiteAnnotation(avosTable = "Activity", name = "state")
	public int state;

	// 活动地址
	@DatabaseField(defaultValue = "")
	@AvosToOrmLiteAnnotation(avosTable = "Activity", name = "url")
	public String url;

	// 开始时间
	@DatabaseField
	@AvosToOrmLiteAnnotation(avosTable = "Activity", name = "beginTime")
	public Date beginTime;

	// 结束时间
	@DatabaseField
	@AvosToOrmLiteAnnotation(avosTable = "Activity", name = "endTime")
	public Date endTime;
}
