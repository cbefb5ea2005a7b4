/*
 * Builds a sentence from the record's height in cm and weight in kg. Null or empty content yields
 * an empty string, with nothing parsed.
 */
package com.taltador.record.statistics.tool;

import com.taltador.db.ormlite.model.RecordDBModel;
import com.taltador.recordmodel.RecordBabyInfoVo;
import com.taltador.recordutil.RecordConvert;

public class GenerateHeightWeightWord implements GenerateWordI {

	@Override
	public String generate(RecordDBModel model) {
		String content = model.content;
		String result = "";
		if (content != null && !content.equals("")) {

			RecordBabyInfoVo contentModel = RecordConvert.jsonToObject(content,
					RecordBabyInfoVo.class);

			result = "宝宝又长高 " + contentModel.getHeight() + " cm，体重变化"
					+ contentModel.getWeight() + " kg";

		}

		return result;

	}

}
