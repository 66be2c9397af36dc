/*
 * Lazily created singleton that builds one Retrofit RestAdapter for the weather endpoint and
 * forwards weather lookups to it. The endpoint comes from a string resource, Gson handles JSON and
 * logging is off.
 */
package com.almerex.android.wifi.network;

import android.content.Context;

import com.almerex.android.wifi.R;
import com.almerex.android.wifi.network.response.WeatherResponse;
import com.google.gson.GsonBuilder;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

public class OpenWeatherAPIManager {


	private final OpenWeatherAPIService mService;

	/**
	 * Created on the first getInstance call and kept for the rest of the process.
	 */
	private static OpenWeatherAPIManager mOpenWeatherAPIManager = null;

	private OpenWeatherAPIManager(Context context) {
		// The endpoint is read only here, so the context passed to later getInstance calls is
		// ignored.
		String weatherEndpoint = context.getResources().getString(R.string.weatherApiEndpoint);
		GsonBuilder gsonBuilder = new GsonBuilder();
		RestAdapter restAdapter =
				new RestAdapter.Builder().setEndpoint(weatherEndpoint)
						.setConverter(new GsonConverter(gsonBuilder.create()))
						.setLogLevel(RestAdapter.LogLevel.NONE).build();
		mService = restAdapter.create(OpenWeatherAPIService.class);
	}

	public static OpenWeatherAPIManager getInstance(Context context) {
		if (mOpenWeatherAPIManager == null) {
			// The constructor gets the application context, so no Activity context is used when
			// building the adapter.
			mOpenWeatherAPIManager = new OpenWeatherAPIManager(context.getApplicationContext());
		}
		return mOpenWeatherAPIManager;
	}

	public void getWeather(String appId, String city, Callback<WeatherResponse> callback) {
		// Units are fixed to "metric", so callers cannot choose other units.
		mService.getWeather(appId, city, "metric", callback);
	}
}
