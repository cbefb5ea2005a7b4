/*
 * Builds per-type statistics for one baby over a date range from the local database only; the
 * memory and network steps return null.
 */
package com.taltador.datacenter;

import com.taltador.commons.FeedingType;
import com.taltador.db.ormlite.DBService;
import com.taltador.db.ormlite.model.RecordDBModel;
import com.taltador.record.statistics.model.StatisticsModel;
import com.taltador.record.statistics.tool.CountRecordI;

import java.util.Date;
import java.util.HashMap;

/**
 * Counts and sums a baby's records in a time range per feed type, from the database only. Every
 * type has an entry, so a type without records counts 0; startTime is the latest record's.
 */
public class GetAllRecordCommand implements VisitDataInterface<HashMap<Integer, StatisticsModel>> {
	Date startDate;
	Date endDate;
	String babyId;

	public GetAllRecordCommand(String babyId, Date startDate, Date endDate) {
		this.startDate = startDate;
		this.endDate = endDate;
		this.babyId = babyId;
	}

	@Override
	public HashMap<Integer, StatisticsModel> ramData() {
		return null;
	}

	@Override
	public HashMap<Integer, StatisticsModel> dbData() throws Exception {
		HashMap<Integer, StatisticsModel> result = new HashMap<Integer, StatisticsModel>();
		// Pre-filling types 1 to TYPE_COUNT lets callers read any type without a null check.
		for (int feedType = 1; feedType <= FeedingType.TYPE_COUNT; feedType++) {
			StatisticsModel model = new StatisticsModel();
			model.setFeedType(feedType);
			result.put(feedType, model);
		}
		for (RecordDBModel record : DBService.queryFeedingRecord(babyId, startDate, endDate)) {
			StatisticsModel model = result.get(record.getFeedType());
			// Records whose type is outside 1 to TYPE_COUNT have no entry and are skipped.
			if (model == null) {
				continue;
			}
			// Records without a start time are still counted but never set startTime.
			if (record.getStartTime() != null && record.getStartTime().after(model.getStartTime())) {
				model.setStartTime(record.getStartTime());
			}
			// Example: two sleep records pass through the sleep counter's add twice. Two growth
			// records have no counter, so their count becomes 2 with no sums.
			CountRecordI countRecord = FeedingType.getCountRecordMethod(record.getFeedType());
			if (countRecord != null) {
				countRecord.add(record, model);
			} else {
				model.setCount(model.getCount() + 1);
			}
		}
		return result;
	}

	@Override
	public HashMap<Integer, StatisticsModel> networkData() throws Exception {
		return null;
	}
}
