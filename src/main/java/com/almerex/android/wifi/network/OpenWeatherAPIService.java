/*
 * Retrofit interface for the current-weather GET, sending app id, city query and units as query
 * parameters and returning a WeatherResponse through a callback.
 */
package com.almerex.android.wifi.network;

import com.almerex.android.wifi.network.response.WeatherResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface OpenWeatherAPIService {

	@GET("/data/2.5/weather")
	void getWeather(@Query("appid") String appId, @Query("q") String city, @Query("units") String units,
	                Callback<WeatherResponse> callback);
}
