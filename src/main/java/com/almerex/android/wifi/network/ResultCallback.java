/*
 * Callback with two outcomes: a result plus its code, or just an error code.
 */
package com.almerex.android.wifi.network;

public interface ResultCallback<T> {
	public void onSuccess(T result, int resultCode);
	public void onError(int errorCode);
}
