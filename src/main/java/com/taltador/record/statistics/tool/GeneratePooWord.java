/*
 * Returns one fixed sentence for any poo record with non-empty content, and an empty string when
 * content is null or empty.
 */
package com.taltador.record.statistics.tool;

import com.taltador.db.ormlite.model.RecordDBModel;
import com.taltador.recordmodel.RecordBabyInfoVo;
import com.taltador.recordutil.RecordConvert;

public class GeneratePooWord implements GenerateWordI {

	@Override
	public String generate(RecordDBModel model) {
		String content = model.content;
		String result = "";
		if (content != null && !content.equals("")) {
			RecordBabyInfoVo vo = RecordConvert.jsonToObject(content,
					RecordBabyInfoVo.class);

			result = "宝宝便了一次粑粑";
		}
		return result;
	}

}
