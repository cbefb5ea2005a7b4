// Stand-in for the AVOS cloud SDK (com.avos.avoscloud): callback, run on the main thread.
package com.avos.avoscloud;

public interface UpdatePasswordCallback {
	void done(AVException e);
}
