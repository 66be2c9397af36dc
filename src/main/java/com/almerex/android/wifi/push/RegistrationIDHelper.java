/*
 * Gets the current FCM token asynchronously, saves it together with the build's version code
 * through UserDataManager, and then, if the user has finished logging in, logs in again with the
 * stored credentials so the backend receives the token. The token is stored before the backend
 * call, so it is kept locally even when that call fails or the user is not logged in.
 */
package com.almerex.android.wifi.push;

import android.content.Context;
import android.util.Log;

import com.almerex.android.wifi.BuildConfig;
import com.almerex.android.wifi.database.DatabaseManager;
import com.almerex.android.wifi.database.bean.User;
import com.almerex.android.wifi.network.NordicaAPIManager;
import com.almerex.android.wifi.network.ResultCallback;
import com.almerex.android.wifi.preferences.UserDataManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

public class RegistrationIDHelper {
    private static final String TAG = RegistrationIDHelper.class.getSimpleName();

    public void getAndRegisterNewToken(final Context context) {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                Log.d(TAG, "New FCM token result successful: " + task.isSuccessful());
                // A failed token task stores and sends nothing, and nothing here retries it.
                if (task.isSuccessful()) {
                    String token = task.getResult();
                    storeRegistrationId(context, token);
                    sendRegistrationIdToBackend(context, token);
                }
            }
        });
    }

    private void sendRegistrationIdToBackend(Context context, final String token) {
        //Log in again with the stored credentials to send the new token
        if (UserDataManager.getLoginStep(context) == UserDataManager.LOGIN_STEP_LOGGED) {
            final User user = DatabaseManager.getInstance(context).getUser();
            // Sends the stored email and password, the device UUID and the new token; on success
            // the returned user overwrites the local record, and errors are ignored.
            NordicaAPIManager.getInstance(context).loginUser(user.getEmail(), user.getPassword(), UserDataManager.getDeviceUuid(context), token, new ResultCallback<User>() {
                @Override
                public void onSuccess(User result, int responseCode) {
                    DatabaseManager.getInstance(context).createOrUpdateUser(result);
                }
                @Override
                public void onError(int errorCode) {
                }
            });
        }
    }

    private void storeRegistrationId(Context context, String regId) {
        // The build's version code, stored with the token.
        int appVersion = getAppVersion();
        Log.i(TAG, "Saving regId on app version " + appVersion);
        UserDataManager.saveRegId(context, regId);
        UserDataManager.saveAppVersionRegistered(context, appVersion);
    }

    private int getAppVersion() {
        return BuildConfig.VERSION_CODE;
    }
}
