/*
 * Builds a sentence giving the bottled breast milk amount in ml from the record's jiliang. It
 * returns an empty string for null or empty content.
 */
package com.taltador.record.statistics.tool;

import com.taltador.db.ormlite.model.RecordDBModel;
import com.taltador.recordmodel.RecordBabyInfoVo;
import com.taltador.recordutil.RecordConvert;

public class GenerateBreastMilkWord implements GenerateWordI{

	@Override
	public String generate(RecordDBModel model) {
		
			String content = model.content;
			String result = "";
			if (content != null && !content.equals("")) {
				
				RecordBabyInfoVo contentModel=RecordConvert.jsonToObject(content, RecordBabyInfoVo.class);
				
				result = "宝宝吃了瓶装母乳" + contentModel.getJiliang() + "ml";
			}
			
			return result;
	}

}
