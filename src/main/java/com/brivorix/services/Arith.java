/*
 * Divides two doubles through BigDecimal, building each one from Double.toString so the short
 * decimal text is used rather than the full binary expansion.
 */
package com.brivorix.services;

import java.math.BigDecimal;

/**
 * 精确的浮点数运算
 */
public class Arith {

	/**
	 * 除法, 结果按scale位小数四舍五入, 如 3.25/0.25 得 13.0
	 */
	public static double div(double v1, double v2, int scale) throws IllegalAccessException {
		if (scale < 0) {
			throw new IllegalAccessException("精确度不能小于0");
		}
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
