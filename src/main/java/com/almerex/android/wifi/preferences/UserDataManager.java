/*
 * Static helpers that keep app state in the "PREFS" SharedPreferences file: login step, registered
 * app version, push registration id and a device UUID. Each read and write reopens the file, using
 * MODE_MULTI_PROCESS above API 10 and MODE_PRIVATE otherwise, and each write calls commit so it
 * finishes before returning. Login state combines the stored step with the User held by
 * DatabaseManager, and logout resets both. The device UUID is worked out once, then saved and also
 * cached in a static field.
 */
package com.almerex.android.wifi.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.almerex.android.wifi.database.DatabaseManager;
import com.almerex.android.wifi.database.bean.User;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class UserDataManager {

	/**
	 * A missing login step reads as REGISTRATION (0). isLogged treats any other step, ADDSTOVE (1)
	 * or LOGGED (-1), as logged in as long as a User is stored.
	 */
	public static final int LOGIN_STEP_REGISTRATION = 0;
	public static final int LOGIN_STEP_ADDSTOVE = 1;
	public static final int LOGIN_STEP_LOGGED = -1;

	private static final String KEY_DEVICE_UUID = "key_device_uuid";
	public static final String PROPERTY_APP_VERSION = "appVersion";
	private static final String PROPERTY_REG_ID = "registration_id";

	public static final String KEY_SHARED_PREFERENCES = "PREFS";

	private static final String KEY_LOGIN_STEP = "key_login_step";

	/**
	 * Set only in getDeviceUuid, under the class lock. Once set, it is returned without reading
	 * the preferences again.
	 */
	private static UUID uuid;

	private static final String TAG = UserDataManager.class.getSimpleName();

	// MAIN FUNCTIONS

	/**
	 * Save a String value with key
	 *
	 * @param context
	 * @param key
	 * @param value
	 */
	private static void saveValue(Context context, String key, String value) {

		// SDK versions 10 and below open the file in MODE_PRIVATE; later ones open it in
		// MODE_MULTI_PROCESS. The same choice is repeated in every accessor below.
		SharedPreferences preferences =
				Build.VERSION.SDK_INT > 10 ? context.getSharedPreferences(KEY_SHARED_PREFERENCES,
						Context.MODE_MULTI_PROCESS)
						: context.getSharedPreferences(KEY_SHARED_PREFERENCES,
								Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Save a boolean value with key
	 *
	 * @param context
	 * @param key
	 * @param value
	 */
	@SuppressWarnings("unused")
	private static void saveValue(Context context, String key, boolean value) {

		SharedPreferences preferences =
				Build.VERSION.SDK_INT > 10 ? context.getSharedPreferences(KEY_SHARED_PREFERENCES,
						Context.MODE_MULTI_PROCESS)
						: context.getSharedPreferences(KEY_SHARED_PREFERENCES,
								Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * RIMUOVE TUTTO!
	 *
	 * @param context
	 */
	public static void deleteAllValues(Context context) {

		SharedPreferences preferences =
				Build.VERSION.SDK_INT > 10 ? context.getSharedPreferences(KEY_SHARED_PREFERENCES,
						Context.MODE_MULTI_PROCESS)
						: context.getSharedPreferences(KEY_SHARED_PREFERENCES,
								Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Removes every key, including the login step and the device UUID. The static uuid field
		// is left as it is, so this process keeps returning the old UUID while the stored copy is
		// gone.
		editor.clear();
		editor.commit();
	}

	/**
	 * Rimuove la chiave
	 *
	 * @param context
	 */
	@SuppressWarnings("unused")
	private static void deleteValue(Context context, String key) {

		SharedPreferences preferences =
				Build.VERSION.SDK_INT > 10 ? context.getSharedPreferences(KEY_SHARED_PREFERENCES,
						Context.MODE_MULTI_PROCESS)
						: context.getSharedPreferences(KEY_SHARED_PREFERENCES,
								Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(key);
		editor.commit();
	}

	/**
	 * Save an integer value with key
	 *
	 * @param context
	 * @param key
	 * @param value
	 */

	private static void saveValue(Context context, String key, int value) {

		Log.d(TAG, "save:" + key + " - " + value);
		SharedPreferences preferences =
				Build.VERSION.SDK_INT > 10 ? context.getSharedPreferences(KEY_SHARED_PREFERENCES,
						Context.MODE_MULTI_PROCESS)
						: context.getSharedPreferences(KEY_SHARED_PREFERENCES,
								Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * Save an long value with key
	 *
	 * @param context
	 * @param key
	 * @param value
	 */
	@SuppressWarnings("unused")
	private static void saveValue(Context context, String key, long value) {

		SharedPreferences preferences =
				Build.VERSION.SDK_INT > 10 ? context.getSharedPreferences(KEY_SHARED_PREFERENCES,
						Context.MODE_MULTI_PROCESS)
						: context.getSharedPreferences(KEY_SHARED_PREFERENCES,
								Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	/**
	 * Reads a String value associated with a known key.
	 *
	 * @param context
	 * @param key
	 * @return
	 */
	private static String getValue(Context context, String key) {

		String result = null;
		try {
			SharedPreferences preferences =
					Build.VERSION.SDK_INT > 10 ? context.getSharedPreferences(KEY_SHARED_PREFERENCES,
							Context.MODE_MULTI_PROCESS)
							: context.getSharedPreferences(KEY_SHARED_PREFERENCES,
									Context.MODE_PRIVATE);
			// The default is null, and any exception is swallowed, so a missing key and a failed
			// read both give null.
			result = preferences.getString(key, null);

		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Reads an integer value with a known key.
	 *
	 * @param context
	 * @param key
	 * @return
	 */
	private static int getValue(Context context, String key, int DefaultValue) {

		int result = DefaultValue;
		try {
			SharedPreferences preferences =
					Build.VERSION.SDK_INT > 10 ? context.getSharedPreferences(KEY_SHARED_PREFERENCES,
							Context.MODE_MULTI_PROCESS)
							: context.getSharedPreferences(KEY_SHARED_PREFERENCES,
									Context.MODE_PRIVATE);
			// Getting the default back when the key is absent is what gives getLoginStep its
			// REGISTRATION value on a fresh install.
			result = preferences.getInt(key, DefaultValue);

		} catch (Exception e) {
		}

		Log.d(TAG, "read:" + key + " - " + result);

		return result;
	}

	/**
	 * Reads an boolean value with a known key.
	 *
	 * @param context
	 * @param key
	 * @return
	 */
	private static boolean getValue(Context context, String key, boolean DefaultValue) {

		boolean result = DefaultValue;
		try {
			SharedPreferences preferences =
					Build.VERSION.SDK_INT > 10 ? context.getSharedPreferences(KEY_SHARED_PREFERENCES,
							Context.MODE_MULTI_PROCESS)
							: context.getSharedPreferences(KEY_SHARED_PREFERENCES,
									Context.MODE_PRIVATE);
			result = preferences.getBoolean(key, DefaultValue);

		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Reads an long value with a known key.
	 *
	 * @param context
	 * @param key
	 * @return
	 */
	private static long getValue(Context context, String key, long DefaultValue) {

		long result = DefaultValue;
		try {
			SharedPreferences preferences =
					Build.VERSION.SDK_INT > 10 ? context.getSharedPreferences(KEY_SHARED_PREFERENCES,
							Context.MODE_MULTI_PROCESS)
							: context.getSharedPreferences(KEY_SHARED_PREFERENCES,
									Context.MODE_PRIVATE);
			result = preferences.getLong(key, DefaultValue);

		} catch (Exception e) {
		}

		return result;
	}

	private static boolean isValuePresent(Context context, String key) {

		SharedPreferences preferences =
				Build.VERSION.SDK_INT > 10 ? context.getSharedPreferences(KEY_SHARED_PREFERENCES,
						Context.MODE_MULTI_PROCESS)
						: context.getSharedPreferences(KEY_SHARED_PREFERENCES,
								Context.MODE_PRIVATE);

		// Checks only that the key exists, whatever type its value has.
		return preferences.contains(key);
	}

	// CONTRACTS

	public static int getLoginStep(Context ctx) {

		return getValue(ctx, KEY_LOGIN_STEP, LOGIN_STEP_REGISTRATION);
	}

	public static void saveLoginStep(Context ctx, int loginStep) {

		saveValue(ctx, KEY_LOGIN_STEP, loginStep);
	}

	public static void doLogout(Context ctx) {

		// Resets the step before clearing the database; after either one, isLogged returns false.
		saveLoginStep(ctx, LOGIN_STEP_REGISTRATION);

		DatabaseManager.getInstance(ctx).clearDb();
	}

	/**
	 * Check if user is logged in checking if LoginStep is !LOGIN_STEP_REGISTRATION and if a User is stored
	 */
	public static boolean isLogged(Context ctx) {

		int loginStep = getLoginStep(ctx);
		// Both conditions must hold. For example, step 1 with no stored User still counts as
		// logged out.
		User user = DatabaseManager.getInstance(ctx).getUser();

		return (loginStep != LOGIN_STEP_REGISTRATION && user != null);
	}

	public static int getAppVersionRegistration(Context ctx) {

		// Integer.MIN_VALUE comes back when no version has been saved yet, so callers can tell
		// "never registered" apart from a stored version.
		return getValue(ctx, PROPERTY_APP_VERSION, Integer.MIN_VALUE);
	}

	public static void saveAppVersionRegistered(Context ctx, int appVersion) {

		saveValue(ctx, PROPERTY_APP_VERSION, appVersion);
	}

	public static String getRegId(Context ctx) {

		String regId = getValue(ctx, PROPERTY_REG_ID);
		// A missing id becomes the empty string, so callers never get null.
		if (regId == null)
			regId = "";

		return regId;
	}

	public static void saveRegId(Context ctx, String regId) {

		saveValue(ctx, PROPERTY_REG_ID, regId);
	}

	public synchronized static String getDeviceUuid(Context ctx) {

		// On the first call, a stored UUID string is parsed. Otherwise a UUID is derived once here
		// and persisted.
		if (uuid == null) {
			String uuidString = getValue(ctx, KEY_DEVICE_UUID);
			if (uuidString != null) {
				uuid = UUID.fromString(uuidString);

			} else {
				final String androidId =
						Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

				try {
					// With no Android ID a random UUID is kept: the device id needs a phone-state
					// permission that the app does not ask for.
					if (androidId == null) {
						uuid = UUID.randomUUID();
					} else if (!"9774d56d682e549c".equals(androidId)) {
						uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
					} else {
						final String deviceId =
								((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
						uuid =
								deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"))
										: UUID.randomUUID();
					}
				} catch (UnsupportedEncodingException e) {
					// Java platforms must support UTF-8, so this only wraps the checked exception.
					throw new RuntimeException(e);
				}

				// Saving the value means a later process parses this same UUID instead of drawing
				// a new random one.
				saveValue(ctx, KEY_DEVICE_UUID, uuid.toString());
			}
		}
		return uuid.toString();
	}
}
