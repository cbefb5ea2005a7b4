/*
 * Builds a sentence giving the water amount in ml from the record's jiliang. Null or empty content
 * returns an empty string.
 */
package com.taltador.record.statistics.tool;

import com.taltador.db.ormlite.model.RecordDBModel;
import com.taltador.recordmodel.RecordBabyInfoVo;
import com.taltador.recordutil.RecordConvert;

public class GenerateWaterWord implements GenerateWordI {

	@Override
	public String generate(RecordDBModel model) {

		String content = model.content;
		String result = "";
		if (content != null && !content.equals("")) {
			RecordBabyInfoVo contentModel = RecordConvert.jsonToObject(content,
					RecordBabyInfoVo.class);
			result = "宝宝喝了" + contentModel.getJiliang() + "ml水";
		}

		return result;
	}

}
