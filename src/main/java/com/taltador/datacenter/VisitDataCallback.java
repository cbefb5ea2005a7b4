/*
 * Receives a command's result with the DATA_VISIT flag of its source, or the exception that ended
 * it.
 */
package com.taltador.datacenter;

public interface VisitDataCallback<T> {
	void callBack(T data, int state);

    void handleException(Exception e);
}
