/*
 * Counts poo records into a StatisticsModel: each record with non-null, non-empty content adds one
 * to the count, without parsing the content or touching the sum.
 */
package com.taltador.record.statistics.tool;

import com.taltador.db.ormlite.model.RecordDBModel;
import com.taltador.record.statistics.model.StatisticsModel;

public class CountPooRecord implements CountRecordI {

	@Override
	public void add(RecordDBModel model, StatisticsModel result) {
		String content = model.content;
		if (content != null && !content.equals("")) {
			result.setCount(result.getCount() + 1);
		}
	}

}
