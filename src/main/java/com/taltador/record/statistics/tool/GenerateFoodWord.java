/*
 * Returns one fixed sentence for any food record with non-empty content, whatever that content
 * says, and an empty string otherwise.
 */
package com.taltador.record.statistics.tool;

import com.taltador.db.ormlite.model.RecordDBModel;
import com.taltador.recordmodel.RecordBabyInfoVo;
import com.taltador.recordutil.RecordConvert;

public class GenerateFoodWord implements GenerateWordI {

	@Override
	public String generate(RecordDBModel model) {
		String content = model.content;
		String result = "";
		if (content != null && !content.equals("")) {
			RecordBabyInfoVo vo = RecordConvert.jsonToObject(content,
					RecordBabyInfoVo.class);

			result = "宝宝吃了一顿。";
		}

		return result;
	}

}
