/*
 * Turns one stored record into a display sentence, and the implementations here return "" for
 * empty content.
 */
package com.taltador.record.statistics.tool;

import com.taltador.db.ormlite.model.RecordDBModel;

public interface GenerateWordI {
	
	public String generate(RecordDBModel model);
}
