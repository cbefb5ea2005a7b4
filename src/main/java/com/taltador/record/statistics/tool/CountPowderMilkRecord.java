/*
 * Folds a powder milk record into a StatisticsModel. Non-empty content is parsed, the count rises
 * by one and the sum by its jiliang, so a count of 2 with sum 150 becomes 3 and 240 after a 90
 * record.
 */
package com.taltador.record.statistics.tool;

import com.taltador.db.ormlite.model.RecordDBModel;
import com.taltador.record.statistics.model.StatisticsModel;
import com.taltador.recordmodel.RecordBabyInfoVo;
import com.taltador.recordutil.RecordConvert;

public class CountPowderMilkRecord implements CountRecordI {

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
