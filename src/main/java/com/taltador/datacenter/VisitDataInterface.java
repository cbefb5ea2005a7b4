/*
 * Three sources for one data command; TWDataCenter calls each one according to the DATA_VISIT bits
 * requested.
 */
package com.taltador.datacenter;

/**  
 * 获取和设置数据的接口，同时把流程按照顺序进行处理，
 * 如此处的顺序1，获取1的数据，顺序2获取2的数据等等，
 * 顺序的执行并非指时间上的先后，只是执行时候的先后，
 * 类似于java的线程同步的概念
 */
public interface VisitDataInterface<T> {
	T ramData();
	T dbData() throws Exception;
	T networkData() throws Exception;
	
}
