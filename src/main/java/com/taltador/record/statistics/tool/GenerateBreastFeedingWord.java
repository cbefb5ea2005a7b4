/*
 * Builds a sentence for one breastfeeding record that gives its left and right feeding minutes. It
 * returns an empty string when content is null or empty.
 */
package com.taltador.record.statistics.tool;

import com.taltador.db.ormlite.model.RecordDBModel;
import com.taltador.recordmodel.RecordBabyInfoVo;
import com.taltador.recordutil.RecordConvert;

public class GenerateBreastFeedingWord implements GenerateWordI {

	@Override
	public String generate(RecordDBModel model) {

		String content = model.content;
		String result = "";
		if (content != null && !content.equals("")) {

			RecordBabyInfoVo contentModel = RecordConvert.jsonToObject(content,
					RecordBabyInfoVo.class);

			// Each value is concatenated in Java's default text form for its type, with no
			// rounding or formatting applied.
			result = "宝宝左侧吃了" + contentModel.getLeftTime() + "分钟，宝宝右侧吃了"
					+ contentModel.getRightTime() + "分钟";
		}

		return result;
	}

}
