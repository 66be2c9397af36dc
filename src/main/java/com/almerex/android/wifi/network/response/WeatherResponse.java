/*
 * Gson model of the weather reply: the JSON "weather" array and "main" object fill the two fields,
 * which are only read through getters.
 */
package com.almerex.android.wifi.network.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WeatherResponse {

	@SerializedName("weather")
	private List<WeatherItemResponse> weather;

	@SerializedName("main")
	private TempResponse main;

	public List<WeatherItemResponse> getWeather() {
		return weather;
	}

	public TempResponse getMain() {
		return main;
	}
}
