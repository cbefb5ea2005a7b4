/*
 * Folds a sleep record into a StatisticsModel: for non-empty content, the count rises by one and
 * the sum by the record's getDuration_.
 */
package com.taltador.record.statistics.tool;

import com.taltador.db.ormlite.model.RecordDBModel;
import com.taltador.record.statistics.model.StatisticsModel;
import com.taltador.recordmodel.RecordBabyInfoVo;
import com.taltador.recordutil.RecordConvert;

public class CountSleepRecord implements CountRecordI {

	@Override
	public void add(RecordDBModel model, StatisticsModel result) {

		String content = model.content;
		if (content != null && !content.equals("")) {
			RecordBabyInfoVo contentModel = RecordConvert.jsonToObject(content,
					RecordBabyInfoVo.class);

			result.setCount(result.getCount() + 1);

			// Durations are added as stored. GenerateSleepWord splits the same value by 60 into
			// hours and minutes, so the sum is in those units.
			result.setSum(result.getSum() + contentModel.getDuration_());
		}

	}

}
