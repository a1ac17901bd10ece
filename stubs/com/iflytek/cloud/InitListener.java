package com.iflytek.cloud;

/**
 * Stand-in for iFlytek's speech SDK: told the code of the engine's start, 0 when it started.
 */
public interface InitListener {

	void onInit(int code);
}
