package com.avos.avoscloud;

/**
 * Stand-in for LeanCloud's error: the service's code and message.
 */
public class AVException extends Exception {

	public final int code;

	public AVException(int code, String message) {
		super(message);
		this.code = code;
	}
}
