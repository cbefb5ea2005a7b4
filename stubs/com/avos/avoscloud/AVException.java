// Stand-in for the AVOS cloud SDK (com.avos.avoscloud): an error reported by the cloud server.
package com.avos.avoscloud;

public class AVException extends Exception {
	public AVException(String message) {
		super(message);
	}
}
