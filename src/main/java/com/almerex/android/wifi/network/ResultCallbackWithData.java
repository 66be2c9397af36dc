/*
 * Same as ResultCallback, plus an error path that also carries a result.
 */
package com.almerex.android.wifi.network;

public interface ResultCallbackWithData<T> {

	void onSuccess(T result, int resultCode);

	void onError(int errorCode);

	void onErrorWithData(T result, int errorCode);
}
