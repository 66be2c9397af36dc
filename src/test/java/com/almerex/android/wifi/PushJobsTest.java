/*
 * Checks how pushes reach the user. The registration token is stored at sign-up and a new token
 * brings a new login; alarm pushes become notifications only for a logged-in user and only when
 * they carry a notification part; opening one shows the alarm's text in a dialog titled with the
 * stove's name. signUpWithStove leaves a user with the stove Kitchen paired, and push hands each
 * message straight to a newly created messaging service.
 */
package com.almerex.android.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.almerex.android.wifi.constant.AlarmCode;
import com.almerex.android.wifi.database.DatabaseManager;
import com.almerex.android.wifi.preferences.UserDataManager;
import com.almerex.android.wifi.push.NordicaFirebaseMessagingService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushJobsTest extends AppTestCase {

    /**
     * The paired stove's MAC as pushes carry it; a push with any other MAC is for a stove that is
     * not paired here.
     */
    private static final String MAC = "AA:BB:CC:DD:EE:01";

    /** Signs up and pairs the stove "Kitchen" through the sign-up screens; returns the finished LoginActivity. */
    private LoginActivity signUpWithStove() throws Exception {
        final LoginActivity login = signUp();
        final Spinner nation = login.findViewById(R.id.stove_nation);
        // The nation spinner fills after sign-up, so typing and pairing wait until it has a
        // selection.
        waitFor(() -> nation.getSelectedItem() != null);
        typeStove(login, "Kitchen", MAC, "P1", "S1", "R1", "Rome");
        click(login, R.id.stove_do_pairing);
        // Pairing finishes LoginActivity, which leaves MainActivity's intent queued on it.
        waitFor(login::isFinishing);
        return login;
    }

    /** Hands a message to the messaging service as the push service would. */
    private static void push(String type, String mac, boolean withNotification) {
        Map<String, String> data = new HashMap<>();
        // A missing type or mac is left out of the data map rather than put in as null.
        if (type != null) data.put("type", type);
        if (mac != null) data.put("mac", mac);
        // A new service instance is created for each message, as the system would before
        // delivering it.
        Robolectric.buildService(NordicaFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(
                "cloud", data, withNotification ? new RemoteMessage.Notification("Alarm", "Stove blocked") : null));
    }

    private static ShadowNotificationManager manager() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
    }

    private static List<Notification> posted() {
        return manager().getAllNotifications();
    }

    @Test
    public void tokenIsStoredAndSentWithANewLogin() throws Exception {
        LoginActivity login = signUpWithStove();
        // The regId saved at sign-up is the current Firebase token.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), UserDataManager.getRegId(login));

        final DatabaseManager db = DatabaseManager.getInstance(login);
        final String oldSession = db.getUserToken();
        // With the session expired on the service, only a new login started by onNewToken can
        // change the stored session token, which the wait detects.
        cloud.expireToken("anna@example.com");
        Robolectric.buildService(NordicaFirebaseMessagingService.class).create().get().onNewToken("new");
        waitFor(() -> !oldSession.equals(db.getUserToken()));
    }

    @Test
    public void alarmPushPostsANotificationOnlyForALoggedInUser() throws Exception {
        push("STOVE_ALARM_05", MAC, true);
        // With no logged-in user, even a valid alarm push posts nothing.
        assertEquals(0, posted().size());

        LoginActivity login = signUpWithStove();
        push("STOVE_ALARM_05", MAC, false);
        push("5", MAC, true); // a type that is no push id
        // A push without a notification part and one whose type is no push id are both dropped.
        assertEquals(0, posted().size());

        push("STOVE_ALARM_05", MAC, true);
        push(null, MAC, true); // no type: posted as LOW_TEMP
        assertEquals(2, posted().size());
        // Notifications are posted with the alarm's numeric value as their id.
        Notification notification = manager().getNotification(AlarmCode.STOVE_ALARM_05.getValue());
        assertNotNull(manager().getNotification(AlarmCode.LOW_TEMP.getValue()));
        assertEquals(login.getString(R.string.default_notification_channel_id), notification.getChannelId());
        assertEquals(login.getString(R.string.notification_alarm_title), shadowOf(notification).getContentTitle());
        // The content text comes from the push's notification body, and the title from the app's
        // own string.
        assertEquals("Stove blocked", shadowOf(notification).getContentText());
    }

    @Test
    public void openingTheAlarmShowsItsTextForAPairedStove() throws Exception {
        LoginActivity login = signUpWithStove();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        settle();
        // The newest dialog before the taps, kept to show that the unpaired stove's tap adds none.
        Dialog before = ShadowDialog.getLatestDialog();

        // tapping the notification of a push for a stove not paired here
        push("STOVE_ALARM_05", "AA:BB:CC:DD:EE:99", true);
        // The notification's saved intent is delivered as a new intent to the running
        // MainActivity, as a tap would deliver it.
        main.newIntent(shadowOf(posted().get(0).contentIntent).getSavedIntent());
        assertSame(before, ShadowDialog.getLatestDialog());

        // tapping the notification of the paired stove's alarm
        push("STOVE_ALARM_05", MAC, true);
        // Same alarm, same notification id: the paired stove's notification replaces the first
        // one, so get(0) is the new one.
        main.newIntent(shadowOf(posted().get(0).contentIntent).getSavedIntent());
        assertAlarmDialog(login.getString(R.string.alarm_05));

        // a tray tap while in the background launches the app with the push data
        Intent launch = new Intent(login, LoginActivity.class).putExtra("mac", MAC).putExtra("type", "LOW_TEMP");
        // LoginActivity passes the push extras on to MainActivity, which shows the alarm as it
        // starts.
        follow(Robolectric.buildActivity(LoginActivity.class, launch).setup().get(), MainActivity.class);
        assertAlarmDialog(login.getString(R.string.alarm_low_temp));
    }

    private static void assertAlarmDialog(String html) {
        // The expected text is the alarm string after Html.fromHtml, and the title is the stove's
        // friendly name; pressing OK dismisses the dialog so the next check finds a new one.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Kitchen", shadowOf(dialog).getTitle().toString());
        assertEquals(android.text.Html.fromHtml(html).toString(), ((TextView) shadowOf(dialog).getView()).getText().toString());
        pressDialogOk();
    }
}
