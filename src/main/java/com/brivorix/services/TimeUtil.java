/*
 * Converts between android.text.format.Time and java.util.Date field by field, and formats either
 * as text.
 */
package com.brivorix.services;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

	/**
	 * The pattern has a space on each side, so the output is padded with spaces.
	 */
	static SimpleDateFormat sdf=new SimpleDateFormat(" yyyy-MM-dd ");
	
	public static String getStrFromTime(Time time)
	{
		// Time.month is zero-based, hence +1: month 0 prints as "01".
		return String.format("%s/%02d/%02d %02d:%02d",time.year,time.month+1,time.monthDay,time.hour,time.minute);
	}
	
	public static String getStrFromDate(Date date)
	{
		return sdf.format(date);
	}
	
	
	public static Time getTimeFromDate(Date date)
	{
		Time time =new Time();
		time.hour=date.getHours();
		time.minute=date.getMinutes();
		time.monthDay=date.getDate();
		time.month=date.getMonth();
		// Date.getYear counts from 1900; months are zero-based in both types, so they copy over
		// unchanged.
		time.year=date.getYear()+1900;
		return time;
	}
	
	public static Date getDateFromTime(Time time)
	{
		// Seconds and milliseconds keep the current clock's values.
		Date date=new Date();
		date.setYear(time.year-1900);
		date.setMonth(time.month);
		date.setDate(time.monthDay);
		date.setHours(time.hour);
		date.setMinutes(time.minute);
		return date;
	}
}
