package com.avos.avoscloud;

/**
 * Stand-in for LeanCloud's count callback: the number of rows, or the error.
 */
public abstract class CountCallback {

	public abstract void done(int count, AVException e);
}
