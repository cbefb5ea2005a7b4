/*
 * Plain value holder for one baby record's measurements, times and notes, with getters, setters
 * and a pair of helpers that turn it into and out of JSON through RecordConvert's shared Gson.
 * Gson writes the fields under their own names, so renaming a field changes the stored JSON keys,
 * and older strings would no longer fill it. The no-argument constructor is the one Gson can use
 * when it builds an object from JSON.
 */
package com.taltador.recordmodel;

import com.taltador.mipush.message.MMessageHelper;
import com.taltador.recordutil.RecordConvert;

import java.util.Date;

public class RecordBabyInfoVo {

	private double height;
	
	private double weight;
	
	private double headSize;
	
	private double bmi;
	
	private double leftTime;
	
	private double rightTime;
	
	private double jiliang;
	
	private String description;
	
	private double duration_;
	
	private boolean isFromRight;
	
	private Date cacheDate;
	
	
	
	
	public RecordBabyInfoVo()
	{
		
	}
	
	/**
	 * The arguments run in a different order from the fields: jiliang, description, duration_ and
	 * isFromRight come before leftTime and rightTime, and cacheDate is last.
	 */
	public RecordBabyInfoVo( double height,  double weight,  double headSize,
			 double bmi,  double jiliang,String description ,double duration_, boolean isFromRight, double leftTime,double rightTime,Date cacheDate)
	{
		this.height = height;
		this.weight = weight;
		this.headSize = headSize;
		this.bmi = bmi;
		this.jiliang = jiliang;
		this.description = description;
		this.duration_ = duration_;
		this.isFromRight = isFromRight;
		this.leftTime = leftTime;
		this.rightTime = rightTime;
		this.cacheDate =cacheDate;
	}
	
	
	
	
	public double getLeftTime() {
		return leftTime;
	}

	public void setLeftTime(double leftTime) {
		this.leftTime = leftTime;
	}

	public double getRightTime() {
		return rightTime;
	}

	public void setRightTime(double rightTime) {
		this.rightTime = rightTime;
	}

	public double getHeight() {
		return height;
	}


	public void setHeight(double height) {
		this.height = height;
	}


	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public double getHeadSize() {
		return headSize;
	}

	public void setHeadSize(double headSize) {
		this.headSize = headSize;
	}

	public double getBmi() {
		return bmi;
	}

	public void setBmi(double bmi) {
		this.bmi = bmi;
	}
	
	
    /**
     * 转成json串来存储
     */
    public String toJson(RecordBabyInfoVo recBabyInfo) {
        // Converts the object passed in rather than this one; a null argument gives an empty
        // string, not the JSON text null.
        if (recBabyInfo == null) {
            return "";
        } else {
            return RecordConvert.objectToJson(recBabyInfo);
        }
    }

    public static RecordBabyInfoVo jsonToRecordBabyInfoVo(String josnStr) {
        // Input that MMessageHelper.isEmpty judges blank gives null without reaching Gson; any
        // other text is handed to Gson as it stands.
        if (MMessageHelper.isEmpty(josnStr)) {
            return null;
        } else {
            return RecordConvert.jsonToObject(josnStr, RecordBabyInfoVo.class);
        }
    }

	public double getJiliang() {
		return jiliang;
	}

	public void setJiliang(double jiliang) {
		this.jiliang = jiliang;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public double getDuration_() {
		return duration_;
	}

	public void setDuration_(double duration_) {
		this.duration_ = duration_;
	}

	public boolean isFromRight() {
		return isFromRight;
	}

	public void setFromRight(boolean isFromRight) {
		this.isFromRight = isFromRight;
	}

	public Date getCacheDate() {
		return cacheDate;
	}

	public void setCacheDate(Date cacheDate) {
		this.cacheDate = cacheDate;
	}
	
	
	
	
	
}
