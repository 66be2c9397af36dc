/*
 * Main screen after login: a stove pager in the centre, with a sliding menu on each side. The left
 * menu holds the user details and the right menu an add-stove screen. Fragments drive navigation
 * by posting events on the default EventBus, which this activity receives only while started. For
 * each request it adds the stove screen over the pager with a fade and a back-stack entry, toggles
 * the progress overlay of the centre, left or right area, or opens and closes the menus.
 * onBackStackChanged keeps the toolbar in step, and a user who is not logged in is sent back to
 * LoginActivity.
 */
package com.almerex.android.wifi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.almerex.android.wifi.constant.AlarmCode;
import com.almerex.android.wifi.database.DatabaseManager;
import com.almerex.android.wifi.database.bean.Stove;
import com.almerex.android.wifi.eventbus.EventShowProgress;
import com.almerex.android.wifi.eventbus.main.EventCloseMenu;
import com.almerex.android.wifi.eventbus.main.EventOpenRightMenu;
import com.almerex.android.wifi.eventbus.main.EventShowLeftProgress;
import com.almerex.android.wifi.eventbus.main.EventShowRightProgress;
import com.almerex.android.wifi.eventbus.main.EventStoveAddedOrUpdated;
import com.almerex.android.wifi.eventbus.main.EventTransactToChangePasswordFragment;
import com.almerex.android.wifi.eventbus.main.EventTransactToCronoDetailsFragment;
import com.almerex.android.wifi.eventbus.main.EventTransactToLoginActivity;
import com.almerex.android.wifi.eventbus.main.EventTransactToStoveCronoFragment;
import com.almerex.android.wifi.eventbus.main.EventTransactToStoveInfoFragment;
import com.almerex.android.wifi.eventbus.main.EventTransactToStoveSetPowerFragment;
import com.almerex.android.wifi.eventbus.main.EventTransactToStoveSetTempFragment;
import com.almerex.android.wifi.eventbus.main.EventTransactToStoveSettingsFragment;
import com.almerex.android.wifi.fragment.AddStoveFragment;
import com.almerex.android.wifi.fragment.main.StoveCronoDetailsFragment;
import com.almerex.android.wifi.fragment.main.StoveCronoListFragment;
import com.almerex.android.wifi.fragment.main.StoveMeteoFragment;
import com.almerex.android.wifi.fragment.main.StovePagerFragment;
import com.almerex.android.wifi.fragment.main.StoveSetPowerFragment;
import com.almerex.android.wifi.fragment.main.StoveSetTempFragment;
import com.almerex.android.wifi.fragment.main.StoveSettingsFragment;
import com.almerex.android.wifi.fragment.main.UserChangePassword;
import com.almerex.android.wifi.fragment.main.UserDetailsFragment;
import com.almerex.android.wifi.preferences.UserDataManager;
import com.almerex.android.wifi.utils.NordicaUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import de.greenrobot.event.EventBus;

public class MainActivity extends AppCompatActivity implements FragmentManager.OnBackStackChangedListener {

    /**
     * Intent extras set by LoginActivity for a push: the stove MAC, a serialized AlarmCode and a
     * boolean flag. onNewIntent acts only when the flag is true.
     */
    public static final String FROM_PUSH_MAC = "from_push_MAC";
    public static final String FROM_PUSH_ALARM = "from_push_ALARM";
    public static final String IS_FROM_PUSH = "from_push";

    private static final String TAG = MainActivity.class.getSimpleName();

    // views below are bound by MainActivity$$ViewInjector
    LinearLayout mProgressLayout;
    /**
     * Package-private rather than private because the injector assigns them directly from the same
     * package.
     */
    TextView mProgressMessage;
    FrameLayout mFragmentContainer;
    ImageView menuOpenLeft;
    ImageView menuOpenRight;
    LinearLayout mProgressRightLayout;
    TextView mProgressRightMessage;
    FrameLayout mFragmentRightContainer;
    LinearLayout mProgressLeftLayout;
    TextView mProgressLeftMessage;
    FrameLayout mFragmentLeftContainer;

    /**
     * Null when onCreate returned early for a logged-out user; the menu event handlers test for
     * that.
     */
    SlidingMenu mSlidingMenu;

    /**
     * Held in a field so both the OK button and onDestroy can dismiss the dialog.
     */
    private AlertDialog pushAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This instance joins the bus only in onStart, so it is the repeated check there that
        // actually handles the logout. Returning here skips the whole layout setup.
        if (!UserDataManager.isLogged(this)) {
            EventBus.getDefault().post(new EventTransactToLoginActivity());
            return;
        }

        setContentView(R.layout.activity_main);

        // The side menus are inflated through a cloned inflater on this themed context, so their
        // views take BlackFragmentTheme while the activity keeps its own theme.
        Context wrapperContext = new ContextThemeWrapper(this, R.style.BlackFragmentTheme);

        mSlidingMenu = new SlidingMenu(this);
        mSlidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
        mSlidingMenu.setTouchModeAbove(2);
        mSlidingMenu.setBehindWidth((int) getResources().getDimension(R.dimen.nav_drawer_dimension));
        mSlidingMenu.attachToActivity(this, 0);
        mSlidingMenu.setMenu(getLayoutInflater().cloneInContext(wrapperContext).inflate(R.layout.main_menu_frame_left, null));
        mSlidingMenu.setSecondaryMenu(getLayoutInflater().cloneInContext(wrapperContext).inflate(R.layout.main_menu_frame_right, null));

        // Must run after both menus are set, because several required views belong to the side
        // layouts and findRequiredView would throw otherwise.
        ButterKnife.inject(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        getSupportFragmentManager().addOnBackStackChangedListener(this);
        // The pager is not put on the back stack, so it stays as the base that back and up return
        // to. After a recreation the fragment manager has already restored all of them.
        if (savedInstanceState == null) {
            // Three separate commits fill the centre, left and right containers, and none is added
            // to the back stack.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new StovePagerFragment(), StovePagerFragment.class.getName())
                    .commit();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.menu_frame_left, new UserDetailsFragment())
                    .commit();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.menu_frame_right, AddStoveFragment.newInstance(true))
                    .commit();
        } else {
            // The toolbar is new, so it is set for the restored top screen.
            onBackStackChanged();
        }

        // Both buttons open their menu with animation; onBackStackChanged disables and hides them
        // whenever a screen covers the pager.
        menuOpenLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSlidingMenu.showMenu(true);
            }
        });

        menuOpenRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSlidingMenu.showSecondaryMenu(true);
            }
        });

        // This handles a push intent that started the activity, once: a recreation keeps the
        // intent. Later ones reach onNewIntent directly because LoginActivity sets
        // FLAG_ACTIVITY_SINGLE_TOP.
        if (savedInstanceState == null) {
            onNewIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (intent.getBooleanExtra(IS_FROM_PUSH, false)) {
            String stoveMac = intent.getStringExtra(FROM_PUSH_MAC);
            AlarmCode alarmCode = (AlarmCode) intent.getSerializableExtra(FROM_PUSH_ALARM);

            Stove currentStove = DatabaseManager.getInstance(this).getStoveByMac(stoveMac);
            Spanned alarm = NordicaUtils.getAlarmMessage(this, alarmCode);

            if (currentStove != null && alarm != null) {
                TextView textView = new TextView(this);
                // Converts 20 dp to pixels for the current density, so a density of 3.0 gives 60.
                // The int cast truncates any fraction.
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
                textView.setText(alarm);
                textView.setPadding(padding, padding, padding, padding);

                pushAlertDialog = new AlertDialog.Builder(this)
                        .setTitle(currentStove.getFriendlyName())
                        .setView(textView)
                        .setPositiveButton(R.string.ok_capital, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                pushAlertDialog.dismiss();
                            }
                        })
                        .create();
                pushAlertDialog.show();
            }
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);

        // Checked on every start, after registering, so this instance's own handler receives the
        // event. A logout made while the activity was stopped therefore sends the user to login
        // when it returns.
        if (!UserDataManager.isLogged(this)) {
            EventBus.getDefault().post(new EventTransactToLoginActivity());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        // Dismisses a push dialog that is still showing, so it is not left attached to a window
        // that is being destroyed.
        if (pushAlertDialog != null) {
            pushAlertDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackStackChanged() {
        // findFragmentById returns the most recently added fragment in the container, so a stove
        // screen added over the pager hides the menu buttons and shows up. Popping back to the
        // pager restores them, and an empty container takes the second branch.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof StovePagerFragment) {
            menuOpenLeft.setEnabled(true);
            menuOpenRight.setEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            menuOpenLeft.setVisibility(View.VISIBLE);
            menuOpenRight.setVisibility(View.VISIBLE);
        } else {
            menuOpenLeft.setEnabled(false);
            menuOpenRight.setEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            menuOpenLeft.setVisibility(View.GONE);
            menuOpenRight.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // The pager itself is never on the back stack, so up and back step through the
                // added screens and stop at the pager.
                getSupportFragmentManager().popBackStack();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @SuppressWarnings("unused")
    public void onEvent(EventShowProgress event) {
        NordicaUtils.showProgressAnimated(this, event.show, mFragmentContainer, mProgressLayout);
        if (event.show && event.progressMessageResId != -1)
            mProgressMessage.setText(getString(event.progressMessageResId));
    }

    @SuppressWarnings("unused")
    public void onEvent(EventShowLeftProgress event) {
        NordicaUtils.showProgressAnimated(this, event.show, mFragmentLeftContainer, mProgressLeftLayout);
        if (event.show && event.progressMessageResId != -1)
            mProgressLeftMessage.setText(getString(event.progressMessageResId));
    }

    @SuppressWarnings("unused")
    public void onEvent(EventShowRightProgress event) {
        NordicaUtils.showProgressAnimated(this, event.show, mFragmentRightContainer, mProgressRightLayout);
        if (event.show && event.progressMessageResId != -1)
            mProgressRightMessage.setText(getString(event.progressMessageResId));
    }

    @SuppressWarnings("unused")
    public void onEvent(EventStoveAddedOrUpdated event) {
        onEvent(new EventCloseMenu());
    }

    @SuppressWarnings("unused")
    public void onEvent(EventOpenRightMenu event) {
        if (mSlidingMenu != null) {
            mSlidingMenu.showSecondaryMenu();
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(EventCloseMenu event) {
        if (mSlidingMenu != null) {
            mSlidingMenu.showContent();
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(EventTransactToStoveSettingsFragment event) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.alpha_in, R.animator.alpha_out, R.animator.alpha_in, R.animator.alpha_out)
                .add(R.id.fragment_container, StoveSettingsFragment.newInstance(event.getMac()), StoveSettingsFragment.class.getName())
                .addToBackStack(null)
                .commit();
    }

    @SuppressWarnings("unused")
    public void onEvent(EventTransactToStoveInfoFragment event) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.alpha_in, R.animator.alpha_out, R.animator.alpha_in, R.animator.alpha_out)
                .add(R.id.fragment_container, StoveMeteoFragment.newInstance(event.getMac()), StoveMeteoFragment.class.getName())
                .addToBackStack(null)
                .commit();
    }

    @SuppressWarnings("unused")
    public void onEvent(EventTransactToStoveCronoFragment event) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.alpha_in, R.animator.alpha_out, R.animator.alpha_in, R.animator.alpha_out)
                .add(R.id.fragment_container, StoveCronoListFragment.newInstance(event.getMac()), StoveCronoListFragment.class.getName())
                .addToBackStack(null)
                .commit();
    }

    @SuppressWarnings("unused")
    public void onEvent(EventTransactToCronoDetailsFragment event) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.alpha_in, R.animator.alpha_out, R.animator.alpha_in, R.animator.alpha_out)
                .add(R.id.fragment_container, StoveCronoDetailsFragment.newInstance(event.getMac(), event.getCronoId()), StoveCronoDetailsFragment.class.getName())
                .addToBackStack(null)
                .commit();
    }

    @SuppressWarnings("unused")
    public void onEvent(EventTransactToStoveSetTempFragment event) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.alpha_in, R.animator.alpha_out, R.animator.alpha_in, R.animator.alpha_out)
                .add(R.id.fragment_container, StoveSetTempFragment.newInstance(event.getMac()), StoveSetTempFragment.class.getName())
                .addToBackStack(null)
                .commit();
    }

    @SuppressWarnings("unused")
    public void onEvent(EventTransactToStoveSetPowerFragment event) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.alpha_in, R.animator.alpha_out, R.animator.alpha_in, R.animator.alpha_out)
                .add(R.id.fragment_container, StoveSetPowerFragment.newInstance(event.getMac()), StoveSetPowerFragment.class.getName())
                .addToBackStack(null)
                .commit();
    }

    @SuppressWarnings("unused")
    public void onEvent(EventTransactToChangePasswordFragment event) {
        // Goes into the left menu frame but is still a back-stack entry, so up or back removes it.
        // onBackStackChanged looks only at fragment_container, so the toolbar does not change.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.alpha_in, R.animator.alpha_out, R.animator.alpha_in, R.animator.alpha_out)
                .add(R.id.menu_frame_left, new UserChangePassword())
                .addToBackStack(null)
                .commit();

    }

    @SuppressWarnings("unused")
    public void onEvent(EventTransactToLoginActivity event) {
        // Logs out first, then opens LoginActivity with the event's message id, which it shows as
        // a dialog. finish keeps back from returning here.
        UserDataManager.doLogout(this);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra(LoginActivity.KEY_DIALOG_MESSAGE_ID, event.getMessageId());
        startActivity(intent);
        finish();
    }

}
