/*
 * Holds one row of the ORMLite message table, each field tied by annotation to a column of the
 * remote Message table, with toUserId landing in the field userId. Identity rests on objectId,
 * which both equals and hashCode look at, while compareTo orders by createdAt so a sorted list
 * puts the newest messages first.
 */
package com.taltador.db.ormlite.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.taltador.db.ormlite.AvosToOrmLiteAnnotation;

import java.io.Serializable;
import java.util.Date;

/**
 * 消息数据
 * 
 */
@DatabaseTable(tableName = "message")
public class MessageDBModel implements Serializable, Comparable<MessageDBModel> {
	/**
	 * A fixed version id keeps serialized instances readable as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	// 消息id
	@DatabaseField(id = true)
	@AvosToOrmLiteAnnotation(avosTable = "Message", name = "objectId")
	public String objectId;

	// 消息创建时间
	@DatabaseField
	@AvosToOrmLiteAnnotation(avosTable = "Message", name = "createdAt")
	public Date createdAt;

	// 消息标题
	@DatabaseField(defaultValue = "")
	@AvosToOrmLiteAnnotation(avosTable = "Message", name = "title")
	public String title;

	// 消息内容
	@DatabaseField(defaultValue = "")
	@AvosToOrmLiteAnnotation(avosTable = "Message", name = "content")
	public String content;

	// 发送人
	@DatabaseField(defaultValue = "")
	@AvosToOrmLiteAnnotation(avosTable = "Message", name = "fromUserId")
	public String fromUserId;
	
	// 发送人身份
	@DatabaseField(defaultValue = "系统")
	@AvosToOrmLiteAnnotation(avosTable = "Message", name = "fromUserRole")
	public String fromUserRole;

	// 接受人id
	@DatabaseField(defaultValue = "")
	@AvosToOrmLiteAnnotation(avosTable = "Message", name = "toUserId")
	public String userId;

	// 宝贝id
	@DatabaseField(defaultValue = "")
	@AvosToOrmLiteAnnotation(avosTable = "Message", name = "babyId")
	public String babyId;

	// 消息类型
	@DatabaseField(defaultValue = "system")
	@AvosToOrmLiteAnnotation(avosTable = "Message", name = "type")
	public String type;

	// 附加id
	@DatabaseField(defaultValue = "")
	@AvosToOrmLiteAnnotation(avosTable = "Message", name = "extraId")
	public String extraId;

	// 按创建时间倒序
	@Override
	public int compareTo(MessageDBModel another) {
		// The operands are swapped relative to natural order: if this message was created at 10:00
		// and another at 11:00, 11:00.compareTo(10:00) is positive, so this one sorts after the
		// newer one. A null createdAt on either side throws NullPointerException.
		Date anotherDate = another.getCreatedAt();
		Date thisDate = this.getCreatedAt();
		return anotherDate.compareTo(thisDate);
	}
	
	 @Override
    public boolean equals(Object obj) {
          boolean result = false;
          // The same reference is equal at once; comparing getClass rather than using instanceof
          // means a subclass instance is never equal.
          if(this == obj){
                result = true; 
          }else if(obj == null || getClass() != obj.getClass()){
                result = false;
          }else{
        	  MessageDBModel other = (MessageDBModel) obj;
                // Only objectId counts. The other message's objectId must be non-null or this
                // throws NullPointerException, while a null objectId on this side just yields
                // false.
                result = other.objectId.equals(objectId);
          }
          return result;
    }

	@Override
	public int hashCode() {
		// Hashing only objectId keeps this consistent with equals; a null id hashes to 0.
		return objectId == null ? 0 : objectId.hashCode();
	}

	public String getBabyId() {
		return babyId;
	}

	public String getContent() {
		return content;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public String getExtraId() {
		return extraId;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	public String getFromUserRole() {
		return fromUserRole;
	}

	public String getObjectId() {
		return objectId;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getUserId() {
		return userId;
	}

	public void setBabyId(String babyId) {
		this.babyId = babyId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	public void setExtraId(String extraId) {
		this.extraId = extraId;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public void setFromUserRole(String fromUserRole) {
		this.fromUserRole = fromUserRole;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
