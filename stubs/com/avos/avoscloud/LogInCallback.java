// Stand-in for the AVOS cloud SDK (com.avos.avoscloud): login callback, run on the main thread.
package com.avos.avoscloud;

public interface LogInCallback<T extends AVUser> {
	void done(T user, AVException e);
}
