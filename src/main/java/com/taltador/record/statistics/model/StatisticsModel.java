/*
 * Accumulates one statistics bucket: a feed type, a start time, a record count and a summed
 * amount, which the CountRecordI classes raise one record at a time. It offers two orders:
 * compareTo puts the newest start time first, while the static comparator puts the oldest first.
 */
package com.taltador.record.statistics.model;

import java.util.Comparator;
import java.util.Date;

public class StatisticsModel implements Comparable<StatisticsModel> {

	private int feedType;

	public int getFeedType() {
		return feedType;
	}

	public void setFeedType(int feedType) {
		this.feedType = feedType;
	}

	private static Comparator<StatisticsModel> comparator = new Comparator<StatisticsModel>() {

		@Override
		public int compare(StatisticsModel arg0, StatisticsModel arg1) {

			int i = 0;

			// A null start time on either side compares as equal, so a list sort keeps going
			// instead of throwing.
			if (arg0.getStartTime() == null || arg1.getStartTime() == null)
				return 0;
			if (arg0.getStartTime().before(arg1.getStartTime()))
				i = -1;
			else if (arg0.getStartTime().equals(arg1.getStartTime()))
				i = 0;
			else
				i = 1;

			return i;
		}
	};

	public static Comparator<StatisticsModel> getComparator() {
		return comparator;
	}

	/**
	 * The start time defaults to the epoch (0 ms) rather than null, so compareTo still works on a
	 * model whose start time was never set.
	 */
	private Date startTime = new Date(0l);

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	private int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	private double sum;

	public double getSum() {
		return sum;
	}

	public void setSum(double sum) {
		this.sum = sum;
	}

	@Override
	public int compareTo(StatisticsModel arg0) {
		// The arguments are swapped to give newest first: with this at 2000 ms and arg0 at 1000
		// ms, Long.compare(1000, 2000) returns -1, so this sorts ahead of arg0.
		return Long.compare(arg0.getStartTime().getTime(), getStartTime().getTime());
	}

}
