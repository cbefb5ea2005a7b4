/*
 * Counts pee records that have non-empty content into a StatisticsModel, adding one to the count
 * each time.
 */
package com.taltador.record.statistics.tool;

import com.taltador.db.ormlite.model.RecordDBModel;
import com.taltador.record.statistics.model.StatisticsModel;
import com.taltador.recordmodel.RecordBabyInfoVo;
import com.taltador.recordutil.RecordConvert;

public class CountPeeRecord implements CountRecordI {

	
	@Override
	public void add(RecordDBModel model, StatisticsModel result) {
		String content = model.content;
		if (content != null && !content.equals("")) {
			RecordBabyInfoVo vo = RecordConvert.jsonToObject(content,
					RecordBabyInfoVo.class);
			// The sum is left alone, so a new model's sum stays at 0 however many records are
			// counted.
			result.setCount(result.getCount() + 1);
		}
		
	}

}
