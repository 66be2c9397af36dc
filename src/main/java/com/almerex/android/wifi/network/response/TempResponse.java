/*
 * Gson target holding the single numeric temp field read from JSON.
 */
package com.almerex.android.wifi.network.response;

import com.google.gson.annotations.SerializedName;

public class TempResponse {

	@SerializedName("temp")
	private double temp;

	public double getTemp() {
		return temp;
	}
}
