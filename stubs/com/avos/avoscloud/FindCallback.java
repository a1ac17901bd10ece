package com.avos.avoscloud;

import java.util.List;

/**
 * Stand-in for LeanCloud's find callback: the rows found, or the error.
 */
public abstract class FindCallback<T extends AVObject> {

	public abstract void done(List<T> list, AVException e);
}
