/*
 * Retrofit interface for the stove backend, declaring user-account calls (login, registration,
 * profile and password changes) and stove calls (pairing, state, alarms, schedules, parameters).
 * Every method is a POST whose arguments all travel as query parameters, and each returns nothing
 * directly: the reply arrives in a Retrofit Callback holding a Result wrapper around the typed
 * payload. Apart from login, registration and password recovery, each call sends a token, and
 * every stove call names its stove by the mac parameter.
 */
package com.almerex.android.wifi.network;

import com.almerex.android.wifi.database.bean.Result;
import com.almerex.android.wifi.database.bean.Stove;
import com.almerex.android.wifi.database.bean.StoveAlarm;
import com.almerex.android.wifi.database.bean.StoveCrono;
import com.almerex.android.wifi.database.bean.StoveState;
import com.almerex.android.wifi.database.bean.User;

import java.util.List;

import retrofit.Callback;
import retrofit.http.POST;
import retrofit.http.Query;

public interface NordicaAPIService {

	/**
	 * The password is sent under the "password" query key; uuid, the push registration id and the
	 * app id identify the device and app alongside the credentials.
	 */
	@POST("/user-login.jsp")
	void userLogin(@Query("email") String email, @Query("password") String hashedPass, @Query("uuid") String uuid, @Query("token_android") String regId,
	               @Query("app_id") String appId, Callback<Result<User>> callback);

	/**
	 * Takes the same device fields as login plus the profile fields and language, and replies with
	 * the User just as login does.
	 */
	@POST("/user-register.jsp")
	void userRegister(@Query("name") String name, @Query("nation") String nation, @Query("city") String city,
	                  @Query("email") String email, @Query("password") String hashedPassword,
	                  @Query("lang") String language,
	                  @Query("uuid") String uuid,
	                  @Query("token_android") String regId,
	                  @Query("app_id") String appId,
	                  Callback<Result<User>> callback);

	/**
	 * Updates profile fields for the user that the token identifies; the reply carries the updated
	 * User.
	 */
	@POST("/user-change-details.jsp")
	void userChangeDetails(@Query("token") String token,
	                       @Query("name") String name,
	                       @Query("nation") String nation,
	                       @Query("city") String city,
	                       @Query("lang") String lang,
	                       Callback<Result<User>> callback);

	/**
	 * Only the new password is sent; the token stands in for the old credentials.
	 */
	@POST("/user-change-password.jsp")
	void userChangePassword(@Query("token") String token,
	                        @Query("newPassword") String newPassword,
	                        Callback<Result<User>> callback);

	/**
	 * The only user call that needs neither token nor password, just the email.
	 */
	@POST("/user-recover-password.jsp")
	void userRecoverPassword(@Query("email") String email, Callback<Result<User>> callback);

	@POST("/user-get-details.jsp")
	void userGetDetails(@Query("token") String token, Callback<Result<User>> callback);

	/**
	 * Reply payload is a list, which may hold several paired stoves.
	 */
	@POST("/stove-list.jsp")
	void stoveList(@Query("token") String token, Callback<Result<List<Stove>>> callback);

	/**
	 * Pairing sends the stove's mac with its registration code, article code and serial, along
	 * with the name and location the user chose; the reply is the single paired Stove.
	 */
	@POST("/stove-pair.jsp")
	void stovePair(@Query("token") String token,
	               @Query("stoveName") String stoveName,
	               @Query("nation") String nation,
	               @Query("city") String city,
	               @Query("mac") String mac,
	               @Query("registrationCode") String registrationCode,
	               @Query("codArt") String codArt,
	               @Query("serial") String serial,
	               Callback<Result<Stove>> callback);

	/**
	 * Unlike pairing, the reply is a list of stoves, not a single one.
	 */
	@POST("/stove-unpair.jsp")
	void stoveUnpair(@Query("token") String token,
	                 @Query("mac") String mac,
	                 Callback<Result<List<Stove>>> callback);

	@POST("/stove-get-alarms.jsp")
	void stoveGetAlarms(@Query("token") String token,
	                    @Query("mac") String mac,
	                    Callback<Result<List<StoveAlarm>>> callback);

	@POST("/stove-get-state.jsp")
	void stoveGetState(@Query("token") String token,
	                   @Query("mac") String mac,
	                   Callback<Result<StoveState>> callback);

	/**
	 * Creates or updates one schedule entry: begin and end are ints, days is a string, and enabled
	 * is sent as an int, not a boolean. The reply is the full list of schedule entries.
	 */
	@POST("/stove-set-crono.jsp")
	void stoveSetCrono(@Query("token") String token,
	                   @Query("mac") String mac,
	                   @Query("id") int id,
	                   @Query("name") String name,
	                   @Query("temp") int temperature,
	                   @Query("begin") int begin,
	                   @Query("end") int end,
	                   @Query("days") String days,
	                   @Query("enabled") int enabled,
	                   Callback<Result<List<StoveCrono>>> callback);

	@POST("/stove-get-cronos.jsp")
	void stoveGetCronos(@Query("token") String token,
	                    @Query("mac") String mac,
	                    Callback<Result<List<StoveCrono>>> callback);

	/**
	 * Writes one parameter by numeric id, with its value sent as a string; the Result carries no
	 * payload.
	 */
	@POST("/stove-set-parameter.jsp")
	void stoveSetParameter(@Query("token") String token,
	                       @Query("mac") String mac,
	                       @Query("parameterId") int parameterId,
	                       @Query("parameterValue") String parameterValue,
	                       Callback<Result<Void>> callback);

	@POST("/stove-change-details.jsp")
	void stoveChangeDetails(@Query("token") String token,
	                        @Query("mac") String mac,
	                        @Query("stoveName") String stoveName,
	                        @Query("nation") String nation,
	                        @Query("city") String city,
	                        Callback<Result<Stove>> callback);

	/**
	 * Same shape as the schedule call: one alarm is keyed by alarmCode with a string value and an
	 * int enabled flag, and the reply is the whole alarm list.
	 */
	@POST("/stove-set-alarm.jsp")
	void stoveSetAlarm(@Query("token") String token,
	                   @Query("mac") String mac,
	                   @Query("alarmCode") int alarmCode,
	                   @Query("alarmValue") String alarmValue,
	                   @Query("enabled") int enabled,
	                   Callback<Result<List<StoveAlarm>>> callback);
}
