/*
 * Checked exception that carries only a message; CheckUtil throws it on invalid input.
 */
package com.brivorix.exception;

/**
 * 程序内的校验错误, message为给用户看的提示
 */
public class SoftInfoException extends Exception {
	private static final long serialVersionUID = 1L;

	public SoftInfoException(String message) {
		super(message);
	}
}
