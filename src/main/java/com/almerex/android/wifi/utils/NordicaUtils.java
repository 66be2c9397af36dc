/*
 * Static UI helpers: dialog builders, dp and pixel conversion, a crossfade between a form and a
 * progress view, a language code, an email check, and mappings from result and alarm codes to
 * string resources. The dialog helpers build on each other: the error dialog reuses the info
 * dialog, and the success and failure dialogs reuse the custom-layout dialog with a fixed layout.
 * Every dialog helper shows the dialog immediately and returns it so the caller can dismiss it
 * later.
 */
package com.almerex.android.wifi.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almerex.android.wifi.R;
import com.almerex.android.wifi.constant.AlarmCode;
import com.almerex.android.wifi.constant.ResultCode;

import java.util.Locale;

public class NordicaUtils {

    /**
     * Builds a light-themed dialog whose single OK button only dismisses it; the context must be
     * able to host a window, such as an activity.
     */
    public static AlertDialog showInfoDialog(Context context, String message, String title) {
        AlertDialog alertDialog = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setMessage(message)
                .setTitle(title)
                .setPositiveButton(R.string.ok_capital, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        alertDialog.show();
        return alertDialog;
    }

    public static AlertDialog showAlertDialog(Context context, String message) {
        // Same dialog with the generic error string as its title.
        return showInfoDialog(context, message, context.getString(R.string.error_generic));
    }

    /**
     * The inflated layout must contain a TextView with id message, otherwise findViewById returns
     * null and setText throws. Inflating with a null parent means the layout root's own layout
     * params are not applied.
     */
    public static AlertDialog showCustomDialog(Context context, int layoutId, String message, DialogInterface.OnClickListener positiveButtonAction) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(layoutId, null);
        TextView messageTextView = layout.findViewById(R.id.message);
        messageTextView.setText(message);
        AlertDialog alertDialog = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setView(layout)
                .setPositiveButton(R.string.ok_capital, positiveButtonAction)
                .create();
        alertDialog.show();
        return alertDialog;
    }

    public static AlertDialog showCustomDialog(Context context, int layoutId, String message) {
        // Default action only dismisses the dialog.
        return showCustomDialog(context, layoutId, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public static AlertDialog showSuccessDialog(Context context, String message, DialogInterface.OnClickListener positiveButtonAction) {
        return showCustomDialog(context, R.layout.dialog_success, message, positiveButtonAction);
    }

    public static AlertDialog showSuccessDialog(Context context, String message) {
        return showCustomDialog(context, R.layout.dialog_success, message);
    }

    public static AlertDialog showFailureDialog(Context context, String message) {
        return showCustomDialog(context, R.layout.dialog_failure, message);
    }

    public static float convertDpToPixel(float dp) {
        // Scales by densityDpi over the 160 dpi baseline; the float cast keeps the fraction, so at
        // 480 dpi the factor is 3.0 and 16 dp gives 48 px, and at 240 dpi it is 1.5 rather than an
        // integer 1.
        return dp * ((float) Resources.getSystem().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    public static float convertPixelsToDp(float px) {
        // Inverse of the above: at 480 dpi, 48 px gives 16 dp.
        return px / ((float) Resources.getSystem().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    public static void showProgressAnimated(Context context, final boolean show, final ViewGroup formView, final ViewGroup progressView) {
        // Platform short animation duration in milliseconds, used for both fades.
        int shortAnimTime = context.getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Visibility is set to its final state at once and again when the alpha animation ends;
        // when show is true the form goes GONE and fades to 0 while the progress view becomes
        // VISIBLE and fades to 1, and the reverse when false.
        formView.setVisibility(show ? View.GONE : View.VISIBLE);
        formView.animate().setDuration(shortAnimTime).alpha(
                show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                formView.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });

        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        progressView.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Takes the locale's language code, so "en_US" gives "en" and Filipino gives "fil"; a null
     * locale, or one with no language, gives an empty string.
     */
    public static String getISO639_1(Locale locale){
        if (locale == null) return "";
        return locale.getLanguage().toLowerCase();
    }

    public static boolean isEmailValid(String email) {
        // Matches the whole string against the platform email pattern; a null email makes the
        // matcher throw.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static int getErrorStringId(int errorCode) {
        // Converts the raw code to a ResultCode and defers to the overload below.
        return getErrorStringId(ResultCode.valueOf(errorCode));
    }

    public static int getErrorStringId(ResultCode rc) {
        int id = R.string.error_default;
        // rc must be non-null, since switching on null throws. KO_STOVE_DOWN and KO_GENERIC share
        // the unavailable message, network problems get their own, and every other code keeps
        // error_default.
        switch (rc) {
            case KO_STOVE_DOWN:
            case KO_GENERIC: {
                id = R.string.error_stove_unavailable;
                break;
            }
            case KO_NETWORK_PROBLEM: {
                id = R.string.error_network_unavailable;
                break;
            }
        }
        return id;
    }

    /**
     * Each listed alarm code maps to its own string resource, parsed as HTML so markup in the text
     * shows as styled spans. A null code, or any constant without a case here, returns null, so
     * callers must handle null.
     */
    public static Spanned getAlarmMessage(Context context, AlarmCode alarmCode) {
        if (alarmCode != null) {
            switch (alarmCode) {
                case LOW_TEMP: {
                    return Html.fromHtml(context.getString(R.string.alarm_low_temp));
                }
                case HIGH_TEMP: {
                    return Html.fromHtml(context.getString(R.string.alarm_high_temp));
                }
                case STOVE_ALARM_01: {
                    return Html.fromHtml(context.getString(R.string.alarm_01));
                }
                case STOVE_ALARM_02: {
                    return Html.fromHtml(context.getString(R.string.alarm_02));
                }
                case STOVE_ALARM_03: {
                    return Html.fromHtml(context.getString(R.string.alarm_03));
                }
                case STOVE_ALARM_04: {
                    return Html.fromHtml(context.getString(R.string.alarm_04));
                }
                case STOVE_ALARM_05: {
                    return Html.fromHtml(context.getString(R.string.alarm_05));
                }
                case STOVE_ALARM_06: {
                    return Html.fromHtml(context.getString(R.string.alarm_06));
                }
                case STOVE_ALARM_07: {
                    return Html.fromHtml(context.getString(R.string.alarm_07));
                }
                case STOVE_ALARM_08: {
                    return Html.fromHtml(context.getString(R.string.alarm_08));
                }
                case STOVE_ALARM_09: {
                    return Html.fromHtml(context.getString(R.string.alarm_09));
                }
                case STOVE_ALARM_10: {
                    return Html.fromHtml(context.getString(R.string.alarm_10));
                }
                case STOVE_ALARM_11: {
                    return Html.fromHtml(context.getString(R.string.alarm_11));
                }
                case STOVE_ALARM_12: {
                    return Html.fromHtml(context.getString(R.string.alarm_12));
                }
                case STOVE_ALARM_13: {
                    return Html.fromHtml(context.getString(R.string.alarm_13));
                }
                case STOVE_ALARM_14: {
                    return Html.fromHtml(context.getString(R.string.alarm_14));
                }
                case STOVE_ALARM_15: {
                    return Html.fromHtml(context.getString(R.string.alarm_15));
                }
                case STOVE_ALARM_16: {
                    return Html.fromHtml(context.getString(R.string.alarm_16));
                }
                case STOVE_ALARM_17: {
                    return Html.fromHtml(context.getString(R.string.alarm_17));
                }
                case STOVE_ALARM_18: {
                    return Html.fromHtml(context.getString(R.string.alarm_18));
                }
            }
        }
        return null;
    }
}
