/*
 * Folds a water record into a StatisticsModel. For non-empty content the count rises by one and
 * the sum by its jiliang, so records of 30 and 50 give a count of 2 and a sum of 80.
 */
package com.taltador.record.statistics.tool;

import com.taltador.db.ormlite.model.RecordDBModel;
import com.taltador.record.statistics.model.StatisticsModel;
import com.taltador.recordmodel.RecordBabyInfoVo;
import com.taltador.recordutil.RecordConvert;

public class CountWaterRecord implements CountRecordI {

	@Override
	public void add(RecordDBModel model, StatisticsModel result) {
		String content = model.content;
		if (content != null && !content.equals("")) {
			RecordBabyInfoVo contentModel = RecordConvert.jsonToObject(content,
					RecordBabyInfoVo.class);
			result.setCount(result.getCount() + 1);

			double jiliang = contentModel.getJiliang();
			result.setSum(result.getSum() + jiliang);
		}

	}

}
