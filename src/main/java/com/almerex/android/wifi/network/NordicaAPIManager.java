/*
 * Wraps the REST API client as a process-wide singleton. Each public method sends one request
 * through one of two Retrofit services and reports the outcome to a callback supplied by the
 * caller. Pairing, unpairing, state, parameter and crono requests go through a service backed by a
 * single worker thread, so they run one after another; user, stove list, stove details and alarm
 * requests use Retrofit's default executors. Replies that arrive are checked by manageResponse,
 * while transport failures become KO_NETWORK_PROBLEM. Login calls made while one is in flight
 * share that request.
 */
package com.almerex.android.wifi.network;

import android.content.Context;
import android.util.Log;

import com.almerex.android.wifi.BuildConfig;
import com.almerex.android.wifi.R;
import com.almerex.android.wifi.constant.ResultCode;
import com.almerex.android.wifi.database.DatabaseManager;
import com.almerex.android.wifi.database.bean.Result;
import com.almerex.android.wifi.database.bean.Stove;
import com.almerex.android.wifi.database.bean.StoveAlarm;
import com.almerex.android.wifi.database.bean.StoveCrono;
import com.almerex.android.wifi.database.bean.StoveState;
import com.almerex.android.wifi.database.bean.User;
import com.almerex.android.wifi.eventbus.main.EventTransactToLoginActivity;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.OkHttpClient;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.android.MainThreadExecutor;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

public class NordicaAPIManager {

    private static final String TAG = "NordicaAPIManager";

    /**
     * OkHttp connect timeout
     */
    private static final long HTTP_CONNECTION_TIMEOUT_S = 30;

    /**
     * Created on the first getInstance call from the application context and reused after that.
     */
    private static NordicaAPIManager mNordicaAPIManager;

    /**
     * Both services use the same OkHttp client, endpoint and Gson setup; they differ only in the
     * executors that run the requests.
     */
    private final NordicaAPIService mMultiThreadService;
    private final NordicaAPIService mSingleThreadService;

    private String mEndPoint;
    private Context mContext;

    /**
     * Lock for loginUserPendingCallbacks, held both when a login is queued and when its response
     * is delivered.
     */
    private final Object loginUserPendingCallbacksLock = new Object();
    /**
     * Callbacks waiting on the login request in flight; an empty list means no login is pending.
     */
    private List<ResultCallback<User>> loginUserPendingCallbacks;

    public static NordicaAPIManager getInstance(Context context) {
        if (mNordicaAPIManager == null) {
            // Stores the application context, so the singleton does not keep a reference to an
            // activity.
            mNordicaAPIManager = new NordicaAPIManager(context.getApplicationContext());
        }
        return mNordicaAPIManager;
    }

    private NordicaAPIManager(Context context) {
        mContext = context;
        // The base URL is read once from a string resource and stays fixed for this instance.
        mEndPoint = context.getResources().getString(R.string.base_url);

        GsonBuilder gsonBuilder = new GsonBuilder();
        // Parses date fields with the pattern "yyyy-MM-dd HH:mm:ss Z"; a value that cannot be
        // parsed becomes the current time, so one bad field does not fail the whole response.
        gsonBuilder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                String value = json.getAsJsonPrimitive().getAsString();
                // Creates a new formatter for each value because SimpleDateFormat is not
                // thread-safe and both services may deserialize at the same time.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
                Date dateRes;
                try {
                    dateRes = format.parse(value);
                } catch (Exception e) {
                    e.printStackTrace();
                    dateRes = new Date();
                }
                return dateRes;
            }
        });

        // Allow 30 seconds to establish the connection
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(HTTP_CONNECTION_TIMEOUT_S, TimeUnit.SECONDS);

        // Requests run one at a time on a single worker thread
        mSingleThreadService = new RestAdapter.Builder()
                .setClient(new OkClient(client))
                .setEndpoint(mEndPoint)
                .setExecutors(Executors.newFixedThreadPool(1), new MainThreadExecutor())
                .setConverter(new GsonConverter(gsonBuilder.create()))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build().create(NordicaAPIService.class);

        // Requests use Retrofit's default executors
        mMultiThreadService = new RestAdapter.Builder()
                .setClient(new OkClient(client))
                .setEndpoint(mEndPoint)
                .setConverter(new GsonConverter(gsonBuilder.create()))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build().create(NordicaAPIService.class);

        loginUserPendingCallbacks = new ArrayList<>();
    }

    /**
     * Maps the device's default language to one of two codes: anything starting with "it" gives
     * "IT", and any other language, for example "de", gives "EN".
     */
    private String getLanguage() {
        String languageCode = Locale.getDefault().getLanguage().toUpperCase(Locale.US);
        if (languageCode.startsWith("IT"))
            return "IT";
        return "EN";
    }

    /**
     * Reads the stored token from the local database on each call; nothing is cached here.
     */
    public String getUserToken() {
        return DatabaseManager.getInstance(mContext).getUserToken();
    }

    public void registerUser(String name, String nation, String city, String email, String password, String language, String uuid, String regId, final ResultCallback<User> responseCallback) {
        // Sends the build's app id along with the user data; a reply is checked by manageResponse.
        mMultiThreadService.userRegister(name, nation, city, email, password, language, uuid, regId, BuildConfig.MY_APP_ID, new Callback<Result<User>>() {
            @Override
            public void success(Result<User> resultUser, Response response) {
                manageResponse(resultUser, responseCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                // Every Retrofit failure, whether network, HTTP or conversion, reaches the caller
                // as KO_NETWORK_PROBLEM.
                responseCallback.onError(ResultCode.KO_NETWORK_PROBLEM.getValue());
            }
        });
    }

    /**
     * Merges overlapping logins: the first caller sends the request, and callers that arrive
     * before it completes only add their callback and get the same result. Their own email,
     * password, uuid and regId are not sent.
     */
    public void loginUser(String email, String password, final String uuid, String regId, final ResultCallback<User> resultCallback) {
        synchronized (loginUserPendingCallbacksLock) {
            loginUserPendingCallbacks.add(resultCallback);
            // A size of 1 means this callback is the only one queued, so no request is in flight
            // yet and one is sent now.
            if (loginUserPendingCallbacks.size() == 1) {
                Log.d(TAG, "Add a new login request");
                mMultiThreadService.userLogin(email, password, uuid, regId, BuildConfig.MY_APP_ID, new Callback<Result<User>>() {
                    @Override
                    public void success(Result<User> resultUser, Response response) {
                        synchronized (loginUserPendingCallbacksLock) {
                            // Every waiting callback gets the same response; the list is then
                            // cleared so that the next login sends a fresh request.
                            for (ResultCallback<User> cb : loginUserPendingCallbacks) {
                                manageResponse(resultUser, cb);
                            }
                            loginUserPendingCallbacks.clear();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        synchronized (loginUserPendingCallbacksLock) {
                            // A failure is reported to every waiting caller, and the list is
                            // cleared the same way as on success.
                            for (ResultCallback<User> cb : loginUserPendingCallbacks) {
                                cb.onError(ResultCode.KO_NETWORK_PROBLEM.getValue());
                            }
                            loginUserPendingCallbacks.clear();
                        }
                    }
                });
            }
            else {
                Log.d(TAG, "A login is already pending, register callback");
            }
        }
    }

    public void recoverPasswordUser(String email, final ResultCallback<User> responseCallback) {
        mMultiThreadService.userRecoverPassword(email, new Callback<Result<User>>() {
            @Override
            public void success(Result<User> resultUser, Response response) {
                manageResponse(resultUser, responseCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                responseCallback.onError(ResultCode.KO_NETWORK_PROBLEM.getValue());
            }
        });
    }

    public void changePasswordUser(String userToken, String newPassword, final ResultCallback<User> responseCallback) {
        mMultiThreadService.userChangePassword(userToken, newPassword, new Callback<Result<User>>() {
            @Override
            public void success(Result<User> resultUser, Response response) {
                manageResponse(resultUser, responseCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                responseCallback.onError(ResultCode.KO_NETWORK_PROBLEM.getValue());
            }
        });
    }

    public void getDetailsUser(String userToken, final ResultCallback<User> responseCallback) {
        mMultiThreadService.userGetDetails(userToken, new Callback<Result<User>>() {
            @Override
            public void success(Result<User> resultUser, Response response) {
                manageResponse(resultUser, responseCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                responseCallback.onError(ResultCode.KO_NETWORK_PROBLEM.getValue());
            }
        });
    }

    public void changeDetailsUser(String userToken, String name, String nation, String city, String lang, final ResultCallback<User> responseCallback) {
        mMultiThreadService.userChangeDetails(userToken, name, nation, city, lang, new Callback<Result<User>>() {
            @Override
            public void success(Result<User> resultUser, Response response) {
                manageResponse(resultUser, responseCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                responseCallback.onError(ResultCode.KO_NETWORK_PROBLEM.getValue());
            }
        });
    }

    public void pairStove(String userToken, String stoveName, String nation, String city,
                          String mac, String registrationCode, String codArt, String serial,
                          final ResultCallback<Stove> resultCallback) {
        // Uses the single-thread service, so pairing waits until any earlier pair, unpair, state,
        // parameter or crono request has finished.
        mSingleThreadService.stovePair(userToken, stoveName, nation, city, mac, registrationCode, codArt, serial, new Callback<Result<Stove>>() {
            @Override
            public void success(Result<Stove> stoveResult, Response response) {
                manageResponse(stoveResult, resultCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                resultCallback.onError(ResultCode.KO_NETWORK_PROBLEM.getValue());
            }
        });
    }

    public void unpairStove(String userToken, String mac, ResultCallback<List<Stove>> resultCallback) {
        // The reply is a list of stoves rather than a single stove.
        mSingleThreadService.stoveUnpair(userToken, mac, new Callback<Result<List<Stove>>>() {
            @Override
            public void success(Result<List<Stove>> listResult, Response response) {
                manageResponse(listResult, resultCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                resultCallback.onError(ResultCode.KO_NETWORK_PROBLEM.getValue());
            }
        });
    }

    public void getStoveList(String userToken, final ResultCallback<List<Stove>> resultCallback) {
        // Uses the multi-thread service, so the list can be fetched while single-thread requests
        // are still queued.
        mMultiThreadService.stoveList(userToken, new Callback<Result<List<Stove>>>() {
            @Override
            public void success(Result<List<Stove>> listResult, Response response) {
                manageResponse(listResult, resultCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                resultCallback.onError(ResultCode.KO_NETWORK_PROBLEM.getValue());
            }
        });
    }

    public void changeStoveDetails(final String userToken, final String mac, final String stoveName, final String nation, final String city, final ResultCallback<Stove> resultCallback) {
        mMultiThreadService.stoveChangeDetails(userToken, mac, stoveName, nation, city, new Callback<Result<Stove>>() {
            @Override
            public void success(Result<Stove> stoveResult, Response response) {
                manageResponse(stoveResult, resultCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                resultCallback.onError(ResultCode.KO_NETWORK_PROBLEM.getValue());
            }
        });
    }

    /**
     * Handles the result here instead of in manageResponse: a null body gives KO_NO_RESULTS, a
     * non-OK code can still hand over the state, and a wrong-password code posts no login event.
     */
    public void getStoveState(String userToken, String mac, final ResultCallbackWithData<StoveState> responseCallback) {
        mSingleThreadService.stoveGetState(userToken, mac, new Callback<Result<StoveState>>() {
            @Override
            public void success(Result<StoveState> stoveStateResult, Response response) {
                if (stoveStateResult == null) {
                    responseCallback.onError(ResultCode.KO_NO_RESULTS.getValue());
                }

                else if (stoveStateResult.getResultCode() != ResultCode.OK.getValue()) {
                    // For example, a non-OK code with a state object calls onErrorWithData(state,
                    // code); without a state object it calls onError(code).
                    if (stoveStateResult.getData() != null)
                        responseCallback.onErrorWithData(stoveStateResult.getData(), stoveStateResult.getResultCode());
                    else
                        responseCallback.onError(stoveStateResult.getResultCode());
                } else {
                    responseCallback.onSuccess(stoveStateResult.getData(),
                            stoveStateResult.getResultCode());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                responseCallback.onError(ResultCode.KO_NETWORK_PROBLEM.getValue());
            }
        });
    }

    /**
     * The value goes out as a string whatever the parameter id; the request is queued on the
     * single worker.
     */
    public void setStoveParameter(String userToken, String mac, int parameterId, String value, ResultCallback<Void> resultCallback) {
        mSingleThreadService.stoveSetParameter(userToken, mac, parameterId, value, new Callback<Result<Void>>() {
            @Override
            public void success(Result<Void> voidResult, Response response) {
                manageResponse(voidResult, resultCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                resultCallback.onError(ResultCode.KO_NETWORK_PROBLEM.getValue());
            }
        });
    }

    public void setStoveAlarm(final String userToken, final String mac,
                              final int alarmCode, final String alarmValue, final boolean isEnabled,
                              final ResultCallback<List<StoveAlarm>> resultCallback) {
        // The boolean is sent as 1 or 0; alarm writes use the multi-thread service, unlike crono
        // writes.
        mMultiThreadService.stoveSetAlarm(userToken, mac, alarmCode, alarmValue, isEnabled ? 1 : 0, new Callback<Result<List<StoveAlarm>>>() {
            @Override
            public void success(Result<List<StoveAlarm>> stoveAlarmResult, Response response) {
                manageResponse(stoveAlarmResult, resultCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                resultCallback.onError(ResultCode.KO_NETWORK_PROBLEM.getValue());
            }
        });
    }

    public void getStoveAlarm(final String userToken, final String mac, final ResultCallback<List<StoveAlarm>> resultCallback) {
        // Alarm reads also use the multi-thread service, so a read can overtake an alarm write
        // sent just before it.
        mMultiThreadService.stoveGetAlarms(userToken, mac, new Callback<Result<List<StoveAlarm>>>() {
            @Override
            public void success(Result<List<StoveAlarm>> stoveAlarmResult, Response response) {
                manageResponse(stoveAlarmResult, resultCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                resultCallback.onError(ResultCode.KO_NETWORK_PROBLEM.getValue());
            }
        });
    }

    public void setStoveCrono(final String userToken, final String mac,
                              final int id, final String name, final int temperature,
                              final int begin, final int end,
                              final String days, final boolean isEnabled,
                              final ResultCallback<List<StoveCrono>> resultCallback) {
        // isEnabled is sent as 1 or 0, and the reply type is the crono list.
        mSingleThreadService.stoveSetCrono(userToken, mac, id, name, temperature, begin, end, days, isEnabled ? 1 : 0, new Callback<Result<List<StoveCrono>>>() {
            @Override
            public void success(Result<List<StoveCrono>> stoveCronoResult, Response response) {
                manageResponse(stoveCronoResult, resultCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                resultCallback.onError(ResultCode.KO_NETWORK_PROBLEM.getValue());
            }
        });
    }

    public void getStoveCronos(String userToken, String mac, final ResultCallback<List<StoveCrono>> resultCallback) {
        // Crono reads share the single worker with crono writes, so a read issued after a write is
        // sent only once that write's request has finished.
        mSingleThreadService.stoveGetCronos(userToken, mac, new Callback<Result<List<StoveCrono>>>() {
            @Override
            public void success(Result<List<StoveCrono>> stoveCronoResult, Response response) {
                manageResponse(stoveCronoResult, resultCallback);
            }

            @Override
            public void failure(RetrofitError error) {
                resultCallback.onError(ResultCode.KO_NETWORK_PROBLEM.getValue());
            }
        });
    }

    /**
     * Shared result check: any code other than OK goes to onError, and KO_WRONG_PASSWORD first
     * posts an event to move to the login screen with the password_expired message. OK passes the
     * data and the code to onSuccess; for example, a reply with code OK and a stove calls
     * onSuccess(stove, OK).
     */
    private <T> void manageResponse(Result<T> result, ResultCallback<T> resultCallback) {
        if (result.getResultCode() != ResultCode.OK.getValue()) {
            if (result.getResultCode() == ResultCode.KO_WRONG_PASSWORD.getValue()) {
                EventBus.getDefault().post(new EventTransactToLoginActivity(R.string.password_expired));
            }

            resultCallback.onError(result.getResultCode());
        } else {
            resultCallback.onSuccess(result.getData(), result.getResultCode());
        }
    }
}
