/*
 * Runs the sign-in flow in one fragment container and picks the screen from the saved login step.
 * A logged-in user is sent on to MainActivity; anyone else sees the add-stove screen or
 * registration. Fragments move the flow forward by posting events on the default EventBus, which
 * this activity receives only between onStart and onStop. For each event it swaps the fragment and
 * saves the new step, so a later launch resumes there. Only the login screen is pushed on the back
 * stack, and onBackStackChanged shows the up arrow just for it.
 */
package com.almerex.android.wifi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.almerex.android.wifi.constant.AlarmCode;
import com.almerex.android.wifi.eventbus.EventShowProgress;
import com.almerex.android.wifi.eventbus.login.EventTransactToAddStoveFragment;
import com.almerex.android.wifi.eventbus.login.EventTransactToLoginFragment;
import com.almerex.android.wifi.eventbus.login.EventTransactToMainActivity;
import com.almerex.android.wifi.eventbus.login.EventTransactToRegistrationFragment;
import com.almerex.android.wifi.fragment.AddStoveFragment;
import com.almerex.android.wifi.fragment.login.LoginFragment;
import com.almerex.android.wifi.fragment.login.RegistrationFragment;
import com.almerex.android.wifi.preferences.UserDataManager;
import com.almerex.android.wifi.push.NordicaFirebaseMessagingService;
import com.almerex.android.wifi.push.RegistrationIDHelper;
import com.almerex.android.wifi.utils.NordicaUtils;

import de.greenrobot.event.EventBus;

public class LoginActivity extends AppCompatActivity implements FragmentManager.OnBackStackChangedListener {

    /**
     * Intent extra holding a string resource id. When present, onCreate shows that string in an
     * alert dialog; MainActivity fills it from its logout event.
     */
    public static final String KEY_DIALOG_MESSAGE_ID = "KEY_DIALOG_MESSAGE_ID";

    private static final String TAG = LoginActivity.class.getSimpleName();

    private LinearLayout mProgressLayout;
    private TextView mProgressMessage;
    private FrameLayout mFragmentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Runs on every creation, whichever screen is chosen afterwards, so the push token is
        // requested even before sign-in.
        checkRegistrationId();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Relies on the toolbar just installed as the support action bar; without that call
        // getSupportActionBar could return null here.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        getSupportFragmentManager().addOnBackStackChangedListener(this);
        // A recreated activity gets its fragments back but a new toolbar, so up is set again.
        if (savedInstanceState != null) {
            onBackStackChanged();
        }
        int step = UserDataManager.getLoginStep(this);

        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        if (step == UserDataManager.LOGIN_STEP_LOGGED) {
            // Both branches start MainActivity and finish this activity, but the rest of onCreate
            // below still runs.
            onCreateUserIsLogged();
        } else {
            // The instanceof checks keep a fragment already restored after recreation instead of
            // replacing it; at step 0 that may be the login screen opened over registration. Any
            // unknown step falls back to registration.
            switch (step) {
                case UserDataManager.LOGIN_STEP_ADDSTOVE:
                    if (!(currentFragment instanceof AddStoveFragment)) onEvent(new EventTransactToAddStoveFragment());
                    break;
                case UserDataManager.LOGIN_STEP_REGISTRATION:
                default:
                    if (!(currentFragment instanceof RegistrationFragment) && !(currentFragment instanceof LoginFragment)) onEvent(new EventTransactToRegistrationFragment());
                    break;
            }
        }

        // The transaction handlers called above never touch these three fields, so looking them up
        // after the switch does not affect them.
        mProgressLayout = findViewById(R.id.progress);
        mProgressMessage = findViewById(R.id.progress_message);
        mFragmentContainer = findViewById(R.id.fragment_container);

        // Integer.MIN_VALUE marks "no message" because getIntExtra returns it when the key is
        // absent. Any other value is used as a string resource id.
        int messageResId = getIntent().getIntExtra(KEY_DIALOG_MESSAGE_ID, Integer.MIN_VALUE);

        if (messageResId != Integer.MIN_VALUE) {
            NordicaUtils.showAlertDialog(this, getResources().getString(messageResId));
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means events posted while the activity is
        // stopped are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackStackChanged() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof LoginFragment) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            Log.d(TAG, "Fragment is  instance of LoginFragment.");
        } else if (fragment instanceof AddStoveFragment) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            Log.d(TAG, "Fragment is  instance of AddStoveFragment.");
        } else if (fragment instanceof RegistrationFragment) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            Log.d(TAG, "Fragment is  instance of RegistrationFragment.");
        } else {
            Log.d(TAG, "Fragment is not instance of any of our fragments.");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // Pops one back-stack entry, so up from the login screen returns to the fragment
                // it replaced. On an empty back stack the pop does nothing, yet the item still
                // counts as handled.
                getSupportFragmentManager().popBackStack();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void checkRegistrationId() {
        new RegistrationIDHelper().getAndRegisterNewToken(this);
    }

    /**
     * Forwards a push notification to MainActivity only when the intent carries both the stove MAC
     * and the alarm type. Otherwise it goes through the same handler that fragments post to.
     */
    private void onCreateUserIsLogged() {
        Intent in = getIntent();
        if (in.hasExtra(NordicaFirebaseMessagingService.NOTIFICATION_MAC_KEY) && in.hasExtra(NordicaFirebaseMessagingService.NOTIFICATION_TYPE_KEY)) {
            Log.d(TAG, "From notification");
            String alarmType = in.getStringExtra(NordicaFirebaseMessagingService.NOTIFICATION_TYPE_KEY);
            // The key can exist with a null value. In that case the alarm falls back to LOW_TEMP;
            // otherwise valueFromPush maps the string.
            AlarmCode alarmCode = (alarmType != null) ? AlarmCode.valueFromPush(alarmType) : AlarmCode.LOW_TEMP;

            String stoveMac = in.getStringExtra(NordicaFirebaseMessagingService.NOTIFICATION_MAC_KEY);
            Intent intent = new Intent(this, MainActivity.class);
            //place extra data to main activity
            intent.putExtra(MainActivity.IS_FROM_PUSH, true);
            intent.putExtra(MainActivity.FROM_PUSH_MAC, stoveMac);
            intent.putExtra(MainActivity.FROM_PUSH_ALARM, alarmCode);
            //don't start new instance of MainActivity
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        } else {
            onEvent(new EventTransactToMainActivity());
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(EventShowProgress event) {
        NordicaUtils.showProgressAnimated(this, event.show, mFragmentContainer, mProgressLayout);
        if (event.show && event.progressMessageResId != -1)
            mProgressMessage.setText(getString(event.progressMessageResId));
    }

    @SuppressWarnings("unused")
    public void onEvent(EventTransactToAddStoveFragment event) {
        // Not added to the back stack. The saved step makes the next launch open add-stove again
        // unless the user is already logged in.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, AddStoveFragment.newInstance(false), AddStoveFragment.class.getName())
                .commit();
        UserDataManager.saveLoginStep(this, UserDataManager.LOGIN_STEP_ADDSTOVE);
    }

    @SuppressWarnings("unused")
    public void onEvent(EventTransactToRegistrationFragment event) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new RegistrationFragment(), RegistrationFragment.class.getName())
                .commit();
        UserDataManager.saveLoginStep(this, UserDataManager.LOGIN_STEP_REGISTRATION);
    }

    @SuppressWarnings("unused")
    public void onEvent(EventTransactToLoginFragment event) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new LoginFragment(), LoginFragment.class.getName())
                .addToBackStack(null)
                .commit();
    }

    @SuppressWarnings("unused")
    public void onEvent(EventTransactToMainActivity event) {
        UserDataManager.saveLoginStep(this, UserDataManager.LOGIN_STEP_LOGGED);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

}
