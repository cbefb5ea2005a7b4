package com.taltador.recordmodel;

/**
 * 哺乳模型
 * 
 *
 */
public class BreastMilkModel {
	
	
	/**
	 * 持续时间
	 */
	public  float lastTime;
	/**
	 * 是否是左边 
	 */
	public boolean isLeftBreast;
	
	/**
	 * 备注
	 */
	public String remark;

}
