/*
 * Reads one page of a baby's records from the local database, ordered by time. The memory and
 * network sources return null.
 */
package com.taltador.datacenter;

import com.taltador.db.ormlite.DBService;
import com.taltador.db.ormlite.model.RecordDBModel;

import java.util.List;

public class QueryLocalRecordOrderByStartTimeCommand implements VisitDataInterface<List<RecordDBModel>>{

	String mBabyId;
	int mStartPosition;
	int mLimit;

	public QueryLocalRecordOrderByStartTimeCommand(String babyId, int startPosition, int limit)
	{
		mBabyId = babyId;
		mStartPosition = startPosition;
		mLimit = limit;
	}

	@Override
	public List<RecordDBModel> ramData()
	{
		return null;
	}

	@Override
	public List<RecordDBModel> dbData() throws Exception
	{
		// Both paging values are passed through unchanged; no range check is made here.
		return DBService.queryFeedingRecordOrderByTime(mBabyId, mStartPosition, mLimit);
	}

	@Override
	public List<RecordDBModel> networkData() throws Exception
	{
		return null;
	}
}
