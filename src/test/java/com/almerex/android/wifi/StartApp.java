/*
 * Starts LoginActivity under Robolectric as a launcher would, lets pending work run, then prints
 * the shown views that have app resource ids, each with its text or selected item and its hint.
 */
package com.almerex.android.wifi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Launches the app as a phone's launcher does and prints what its screen shows. Not part of the
 * test suite: run it with mvn -q test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The device's part: every phone has an ANDROID_ID.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5d1e7c3a9b2f4e60");
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Ten rounds of idling the main looper with 50 ms pauses give background work about half a
        // second to post its results.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view is skipped together with its whole subtree.
        if (!view.isShown()) return;
        // Only ids whose top byte is 0x7f, the package byte of the app's own resources, are
        // printed, so views without ids or with framework ids are left out.
        if (view.getId() > 0 && view.getId() >> 24 == 0x7f) {
            // TextViews print their text, Spinners their selected item, and other views nothing.
            String text = view instanceof TextView ? ((TextView) view).getText().toString()
                    : view instanceof Spinner ? String.valueOf(((Spinner) view).getSelectedItem()) : "";
            CharSequence hint = view instanceof TextView ? ((TextView) view).getHint() : null;
            System.out.println("  " + view.getResources().getResourceEntryName(view.getId()) + " ["
                    + view.getClass().getSimpleName() + "] " + text + (hint != null ? " (" + hint + ")" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
