/*
 * Gson target holding the integer id read from a JSON object.
 */
package com.almerex.android.wifi.network.response;

import com.google.gson.annotations.SerializedName;

public class WeatherItemResponse {

	@SerializedName("id")
	private int id;

	public int getId() {
		return id;
	}
}
