// Stand-in for the AVOS cloud SDK (com.avos.avoscloud): callback, run on the main thread.
package com.avos.avoscloud;

public interface AVMobilePhoneVerifyCallback {
	void done(AVException e);
}
