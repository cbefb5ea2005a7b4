/*
 * Holds a float count plus left and right breast times, with one getter and one setter per field.
 * Nothing here derives or checks values, and every field starts at 0.
 */
package com.taltador.record.statistics.model;

public class BreastMilkStatisticsModel {

	private float count;
	private float leftBreastTime;
	private float rightBreastTime;

	public float getCount() {
		return count;
	}

	public void setCount(float count) {
		this.count = count;
	}

	public float getLeftBreastTime() {
		return leftBreastTime;
	}

	public void setLeftBreastTime(float leftBreastTime) {
		this.leftBreastTime = leftBreastTime;
	}

	public float getRightBreastTime() {
		return rightBreastTime;
	}

	public void setRightBreastTime(float rightBreastTime) {
		this.rightBreastTime = rightBreastTime;
	}

}
