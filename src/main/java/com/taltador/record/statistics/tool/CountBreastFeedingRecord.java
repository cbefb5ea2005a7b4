/*
 * Folds one breastfeeding record into a running StatisticsModel. Content is parsed into
 * RecordBabyInfoVo, the count rises by one, and the sum rises by left time plus right time, so 5
 * and 7 add 12.
 */
package com.taltador.record.statistics.tool;

import com.taltador.db.ormlite.model.RecordDBModel;
import com.taltador.record.statistics.model.StatisticsModel;
import com.taltador.recordmodel.RecordBabyInfoVo;
import com.taltador.recordutil.RecordConvert;

public class CountBreastFeedingRecord implements CountRecordI {

	@Override
	public void add(RecordDBModel model, StatisticsModel result) {
		String content = model.content;
		// Null or empty content is skipped before parsing and changes neither the count nor the
		// sum.
		if (content != null && !content.equals("")) {
			RecordBabyInfoVo contentModel = RecordConvert.jsonToObject(content,
					RecordBabyInfoVo.class);
			result.setCount(result.getCount() + 1);

			double duration = contentModel.getLeftTime()
					+ contentModel.getRightTime();
			result.setSum(result.getSum() + duration);
		}
	}

}
