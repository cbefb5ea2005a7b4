/*
 * Parses each record's JSON content into RecordBabyInfoVo through RecordConvert before reading its
 * amount, and updates the StatisticsModel passed in rather than returning a new one.
 */
package com.taltador.record.statistics.tool;

import com.taltador.db.ormlite.model.RecordDBModel;
import com.taltador.record.statistics.model.StatisticsModel;
import com.taltador.recordmodel.RecordBabyInfoVo;
import com.taltador.recordutil.RecordConvert;

/**
 * Bottled breast milk: counts non-empty records and adds their amount (jiliang), e.g. 80 and 120
 * add 200.
 */
public class CountBreastMilkRecord implements CountRecordI {

	@Override
	public void add(RecordDBModel model, StatisticsModel result) {
		String content = model.content;
		// When content is null or empty the method returns without parsing, and the model keeps
		// its previous count and sum.
		if (content != null && !content.equals("")) {
			RecordBabyInfoVo contentModel = RecordConvert.jsonToObject(content,
					RecordBabyInfoVo.class);
			result.setCount(result.getCount() + 1);

			double jiliang = contentModel.getJiliang();
			result.setSum(result.getSum() + jiliang);
		}
	}

}
