// Stand-in for the AVOS cloud SDK (com.avos.avoscloud): cloud function callback, run on the main thread.
package com.avos.avoscloud;

public interface FunctionCallback<T> {
	void done(T result, AVException e);
}
