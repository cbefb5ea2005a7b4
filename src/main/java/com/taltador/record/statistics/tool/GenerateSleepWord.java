/*
 * Turns a sleep record's getDuration_ into a sentence of whole hours and minutes, or returns an
 * empty string for null or empty content.
 */
package com.taltador.record.statistics.tool;

import com.taltador.db.ormlite.model.RecordDBModel;
import com.taltador.recordmodel.RecordBabyInfoVo;
import com.taltador.recordutil.RecordConvert;

public class GenerateSleepWord implements GenerateWordI {

	@Override
	public String generate(RecordDBModel model) {

		String content = model.content;
		String result = "";
		if (content != null && !content.equals("")) {

			RecordBabyInfoVo contentModel = RecordConvert.jsonToObject(content,
					RecordBabyInfoVo.class);

			double duration = contentModel.getDuration_();
			// The cast binds tighter than / and %, so the duration is cut to whole minutes first:
			// 135.9 gives 135, which becomes 2 hours and 15 minutes.
			int hourProgress = (int) duration / 60;
			int mininuteProgress = (int) duration % 60;

			result = "宝宝睡了 " + hourProgress + " 小时 " + mininuteProgress + " 分钟";
		}

		return result;
	}

}
