/*
 * Folds one stored record into a StatisticsModel, which add changes in place.
 */
package com.taltador.record.statistics.tool;

import com.taltador.db.ormlite.model.RecordDBModel;
import com.taltador.record.statistics.model.StatisticsModel;

public interface CountRecordI {

	public void add(RecordDBModel model, StatisticsModel result);
}
