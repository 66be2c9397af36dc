/*
 * Edits one paired stove's settings (name, nation, city and its low and high temperature alerts),
 * saves them to the server and local database, or unpairs the stove. onCreateView reads the MAC
 * from the arguments, loads the stove from the database, binds the views and starts two
 * asynchronous loads: the alarm list from the server and the nation list from a loader. mAlarmList
 * is shared state: loadAlarms fills it, the temperature dialogs edit it through onEvent, and
 * attemptSave sends it. Saving chains three requests (details, low alarm, high alarm), each
 * started only after the previous one succeeds. EventBus events reach this fragment only between
 * onStart and onStop.
 */
package com.almerex.android.wifi.fragment.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.ButterKnife;

import com.almerex.android.wifi.MainActivity;
import com.almerex.android.wifi.R;
import com.almerex.android.wifi.adapter.NationsAdapter;
import com.almerex.android.wifi.constant.AlarmCode;
import com.almerex.android.wifi.constant.Constants;
import com.almerex.android.wifi.database.DatabaseManager;
import com.almerex.android.wifi.database.bean.Stove;
import com.almerex.android.wifi.database.bean.StoveAlarm;
import com.almerex.android.wifi.dialog.AlertTempPickerDialog;
import com.almerex.android.wifi.eventbus.main.EventAlertTempDialogResult;
import com.almerex.android.wifi.eventbus.main.EventStoveAddedOrUpdated;
import com.almerex.android.wifi.fragment.ProgressFragment;
import com.almerex.android.wifi.nation.Nation;
import com.almerex.android.wifi.nation.NationLoader;
import com.almerex.android.wifi.network.NordicaAPIManager;
import com.almerex.android.wifi.network.ResultCallback;
import com.almerex.android.wifi.utils.NordicaUtils;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class StoveSettingsFragment extends ProgressFragment implements LoaderManager.LoaderCallbacks<List<Nation>>{

    /**
     * Argument key under which newInstance stores the stove MAC that onCreateView reads back.
     */
    public static final String KEY_STOVE_MAC = "KEY_STOVE_MAC";
    private static final String TAG = StoveSettingsFragment.class.getName();

    // Views are bound by StoveSettingsFragment$$ViewInjector
    EditText stoveNameEditText;
    TextView stoveMacTextView;
    TextView stoveProdCodeTextView;
    TextView stoveRegCodeTextView;
    TextView stoveSerialTextView;
    Spinner stoveNationSpinner;
    EditText stoveCityEditText;

    Switch tempAboveSwitch;
    TextView tempAboveTextView;
    Switch tempBelowSwitch;
    TextView tempBelowTextView;

    View deleteStoveButton;
    ImageView discardImageView;
    ImageView updateImageView;

    /**
     * MAC of the stove being edited, taken from the fragment arguments; every server call and
     * database lookup here is keyed by it.
     */
    private String mMac;
    /**
     * Stove row loaded from the database in onCreateView; its values fill the form and its nation
     * is the fallback when the spinner has no selection.
     */
    private Stove mStove;
    /**
     * Alarm list for this stove; it stays null until loadAlarms gets a reply from the server or
     * falls back to the database. Each alarm value is a numeric string.
     */
    private List<StoveAlarm> mAlarmList;

    /**
     * Use this factory rather than the constructor, since onCreateView needs the MAC argument it
     * sets.
     */
    public static StoveSettingsFragment newInstance(String mac) {
        StoveSettingsFragment fragment = new StoveSettingsFragment();
        Bundle args = new Bundle();
        args.putString(KEY_STOVE_MAC, mac);
        fragment.setArguments(args);
        return fragment;
    }

    public StoveSettingsFragment() {
        // Required empty public constructor
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Requires arguments built by newInstance; without them getArguments() returns null.
        mMac = getArguments().getString(KEY_STOVE_MAC);

        // A stove with this MAC must already be stored, because initUI reads its fields right
        // away.
        mStove = DatabaseManager.getInstance(getActivity()).getStoveByMac(mMac);

        View v = inflater.inflate(R.layout.fragment_stove_settings, container, false);
        initUI(v);

        // Loader id 0 delivers the nation list to onLoadFinished, which replaces the empty spinner
        // adapter set in initUI.
        getLoaderManager().initLoader(0, null, this);

        return v;
    }

    private void initUI(View v) {
        // Must run before any field access below, as the view fields are null until injected.
        ButterKnife.inject(this, v);

        stoveNameEditText.setText(mStove.getFriendlyName());

        // Uses the view's hint as a label; for a hint of "MAC" the text becomes "MAC: " followed
        // by the stove's MAC.
        stoveMacTextView.setText(stoveMacTextView.getHint() + ": " + mStove.getMac());
        stoveProdCodeTextView.setText(stoveProdCodeTextView.getHint() + ": " + mStove.getCodArt());
        stoveRegCodeTextView.setText(stoveRegCodeTextView.getHint()+": "+ mStove.getRegistrationCode());
        stoveSerialTextView.setText(stoveSerialTextView.getHint()+": "+ mStove.getSerial());
        // Starts with an empty list so the spinner has an adapter before the nation loader
        // finishes.
        ArrayAdapter<Nation> nationsAdapter = NationsAdapter.getAdapter(getActivity(), R.layout.spinner_arrow_down, android.R.layout.simple_spinner_dropdown_item, new ArrayList<Nation>());
        stoveNationSpinner.setAdapter(nationsAdapter);

        stoveCityEditText.setText(mStove.getCity());

        // Runs asynchronously and shows the progress view; until it answers, mAlarmList is null
        // and the temperature taps below do nothing.
        loadAlarms();

        tempAboveTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only opens the picker once both alarms are present. The list is indexed by the
                // alarm code's value, so list positions must line up with the codes, and the
                // stored value must parse as an int.
                if (mAlarmList != null && mAlarmList.size() == 2) {
                    FragmentTransaction dialogFragmentTransaction = getTempDialogFragmentTransaction();
                    AlertTempPickerDialog newFragment = AlertTempPickerDialog.newInstance(AlarmCode.HIGH_TEMP, Integer.parseInt(mAlarmList.get(AlarmCode.HIGH_TEMP.getValue()).getAlarmValue()));

                    newFragment.show(dialogFragmentTransaction, "dialog");
                }
            }
        });

        tempBelowTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAlarmList != null && mAlarmList.size() == 2) {
                    FragmentTransaction dialogFragmentTransaction = getTempDialogFragmentTransaction();
                    AlertTempPickerDialog newFragment = AlertTempPickerDialog.newInstance(AlarmCode.LOW_TEMP, Integer.parseInt(mAlarmList.get(AlarmCode.LOW_TEMP.getValue()).getAlarmValue()));

                    newFragment.show(dialogFragmentTransaction, "dialog");
                }
            }
        });

        discardImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without saving; edited values and picked temperatures are dropped.
                getFragmentManager().popBackStack();
            }
        });

        updateImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptSave();
            }
        });

        deleteStoveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptDelete();
            }
        });
    }

    /**
     * Validates, then saves in three chained server calls: stove details, low-temperature alarm,
     * then high-temperature alarm. A failure at any step stops the chain and shows the same
     * failure dialog, so earlier steps stay saved on the server.
     */
    private void attemptSave() {
        // Reset errors.
        stoveNameEditText.setError(null);
        stoveCityEditText.setError(null);

        // Store values at the time of the save attempt.
        final String friendlyName = stoveNameEditText.getText().toString();
        // Reads the nation code of the spinner's current selection. There is no selection until
        // the nations list has loaded, or when the stove's nation is not in it; the stove's nation
        // is kept then.
        Nation selectedNation = (Nation) stoveNationSpinner.getSelectedItem();
        final String nation = selectedNation != null ? selectedNation.getNationCode() : mStove.getNation();
        final String city = stoveCityEditText.getText().toString();
        final boolean tempBelow = tempBelowSwitch.isChecked();
        final boolean tempAbove = tempAboveSwitch.isChecked();

        // The city is checked before the name, so when both are empty focusView ends up on the
        // name field because the later check overwrites it.
        boolean cancel = false;
        View focusView = null;

        // Check for a valid city.
        if (TextUtils.isEmpty(city)) {
            stoveCityEditText.setError(getString(R.string.error_field_required));
            focusView = stoveCityEditText;
            cancel = true;
        }

        // Check for a valid stove name.
        if (TextUtils.isEmpty(friendlyName)) {
            stoveNameEditText.setError(getString(R.string.error_field_required));
            focusView = stoveNameEditText;
            cancel = true;
        }


        if (cancel) {
            // focusView is always set when cancel is true, since each check that sets cancel also
            // sets it.
            focusView.requestFocus();
        } else {
            // The progress view stays up until one of the callbacks below calls showContent.
            showProgress(R.string.richiesta_setDatiStufa_inCorso);
            final String userToken =  DatabaseManager.getInstance(getActivity()).getUserToken();
            // userToken and the values above are captured as finals so the nested callbacks send
            // what was on screen when save was tapped.
            NordicaAPIManager.getInstance(getActivity()).changeStoveDetails(userToken, mMac, friendlyName, nation, city, new ResultCallback<Stove>() {
                @Override public void onSuccess(Stove result, int code) {

                    // The reply can arrive after the fragment has been detached, when
                    // getActivity() and getString would not be usable.
                    if (!isAdded()) return;
                    // Stove saved with new settings
                    try {
                        DatabaseManager.getInstance(getActivity()).insertOrUpdateStove(result);
                    } catch (SQLException e) {
                        // A local database error is reported but does not stop the chain; the
                        // alarm steps still run.
                        NordicaUtils.showAlertDialog(getActivity(), getString(R.string.error_db));
                        Log.e(TAG, "Error adding stove", e);
                    }

                    // Step 2: save the alarm settings

                    StoveAlarm lowTempAlarm = mAlarmList.get(mAlarmList.indexOf(new StoveAlarm(AlarmCode.LOW_TEMP)));
                    NordicaAPIManager.getInstance(getActivity()).setStoveAlarm(userToken, mMac, lowTempAlarm.getAlarmCode(), lowTempAlarm.getAlarmValue(), tempBelow, new ResultCallback<List<StoveAlarm>>() {

                        @Override public void onSuccess(List<StoveAlarm> result, int code) {
                            if (!isAdded()) return;
                            // Stores the alarm list returned by the server; mAlarmList itself is
                            // not replaced.
                            DatabaseManager.getInstance(getActivity()).createOrUpdateAlarmList(result);

                            // let's do the same for HIGH temp
                            StoveAlarm highTempAlarm = mAlarmList.get(mAlarmList.indexOf(new StoveAlarm(AlarmCode.HIGH_TEMP)));
                            // Started only after the low-temperature alarm is saved, so the two
                            // alarm updates never run at the same time.
                            NordicaAPIManager.getInstance(getActivity()).setStoveAlarm(userToken, mMac, highTempAlarm.getAlarmCode(), highTempAlarm.getAlarmValue(), tempAbove, new ResultCallback<List<StoveAlarm>>() {
                                @Override public void onSuccess(List<StoveAlarm> result, int code) {
                                    // Closing the screen, the success dialog and the refresh event
                                    // happen only while attached; showContent below runs in every
                                    // case.
                                    if (isAdded()) {
                                        DatabaseManager.getInstance(getActivity()).createOrUpdateAlarmList(result);
                                        // back up the fragment stack
                                        getFragmentManager().popBackStack();

                                        // show success
                                        NordicaUtils.showSuccessDialog(getActivity(), getString(R.string.richiesta_setDatiStufa_completo));

                                        // force update to recreate all content
                                        EventBus.getDefault().post(new EventStoveAddedOrUpdated());
                                    }

                                    showContent();
                                }

                                // Reached only after the details and the low alarm are already
                                // saved.
                                @Override public void onError(int code) {
                                    showContent();
                                    if (isAdded()) {
                                        NordicaUtils.showFailureDialog(getActivity(), getString(R.string.richiesta_setDatiStufa_fallito));
                                    }
                                }
                            });

                        }

                        @Override public void onError(int code) {
                            showContent();
                            if (isAdded()) {
                                NordicaUtils.showFailureDialog(getActivity(), getString(R.string.richiesta_setDatiStufa_fallito));
                            }
                        }
                    });
                }

                @Override public void onError(int code) {
                    showContent();
                    if (isAdded()) {
                        NordicaUtils.showFailureDialog(getActivity(), getString(R.string.richiesta_setDatiStufa_fallito));
                    }
                }
            });

        }
    }

    /**
     * Asks for confirmation, then unpairs the stove on the server; only after the server agrees is
     * it removed from the local database.
     */
    private void attemptDelete() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.delete_product_confirm_title)
                .setMessage(R.string.delete_product_confirm_message)
                .setPositiveButton(R.string.ok_capital, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        NordicaAPIManager.getInstance(getActivity()).unpairStove(DatabaseManager.getInstance(getActivity()).getUserToken(), mMac, new ResultCallback<List<Stove>>() {
                            @Override public void onSuccess(List<Stove> result, int code) {
                                if (!isAdded()) return;
                                try {
                                    // Removes the stove object loaded in onCreateView.
                                    DatabaseManager.getInstance(getActivity()).removeStove(mStove);
                                    NordicaUtils.showSuccessDialog(getActivity(), getString(R.string.delete_product_success), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The success dialog can be dismissed after the
                                            // fragment has been detached.
                                            if (!isAdded()) return;

                                            // restart the main activity without transitions
                                            Intent intent = new Intent(getActivity(), MainActivity.class);
                                            // Transitions are turned off both before and after
                                            // finish() and by the flag, so MainActivity restarts
                                            // without animation and rebuilds its content without
                                            // the removed stove.
                                            getActivity().overridePendingTransition(0, 0);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                            getActivity().finish();
                                            getActivity().overridePendingTransition(0, 0);
                                            startActivity(intent);

                                        }
                                    });
                                } catch (SQLException e) {
                                    // The server has already unpaired the stove even though the
                                    // local row could not be removed.
                                    e.printStackTrace();
                                    NordicaUtils.showFailureDialog(getActivity(), getString(R.string.delete_product_failure));
                                }

                            }

                            @Override public void onError(int code) {
                                // The unpair request failed, so nothing is changed locally.
                                if (!isAdded()) return;
                                NordicaUtils.showFailureDialog(getActivity(), getString(R.string.delete_product_failure));
                            }

                        });


                    }
                })
                .setNegativeButton(R.string.cancel_capital, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration makes onEvent receive the temperature picker results; it is undone in
        // onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fetches the alarms from the server and caches them locally. On network failure it uses the
     * cached list, or when none is cached, builds a disabled low and a disabled high alarm with
     * default values, in that order. Either way the progress view is hidden at the end.
     */
    private void loadAlarms() {
        showProgress(R.string.status_loading_stove_details);
        NordicaAPIManager.getInstance(getActivity()).getStoveAlarm(DatabaseManager.getInstance(getActivity()).getUserToken(), mMac, new ResultCallback<List<StoveAlarm>>() {
            @Override public void onSuccess(List<StoveAlarm> result, int code) {
                if (isAdded()) {
                    DatabaseManager.getInstance(getActivity()).createOrUpdateAlarmList(result);
                    // Only the server reply is assigned to mAlarmList; the database write above is
                    // not read back.
                    mAlarmList = result;
                    updateAlarmsUI(mAlarmList);
                }
                showContent();
            }

            @Override public void onError(int code) {
                if (isAdded()) {
                    // load from database
                    mAlarmList = DatabaseManager.getInstance(getActivity()).getAlarmList(mMac);
                    if (mAlarmList==null || mAlarmList.size() == 0) {
                        mAlarmList = new ArrayList<StoveAlarm>();
                        StoveAlarm alarm = new StoveAlarm();
                        alarm.setAlarmCodeEnum(AlarmCode.LOW_TEMP);
                        alarm.setMac(mMac);
                        alarm.setAlarmValue(Constants.DEFAULT_LOW_TEMP_ALARM_VALUE);
                        alarm.setEnabled(false);
                        mAlarmList.add(alarm);
                        alarm = new StoveAlarm();
                        alarm.setAlarmCodeEnum(AlarmCode.HIGH_TEMP);
                        alarm.setMac(mMac);
                        alarm.setAlarmValue(Constants.DEFAULT_HIGH_TEMP_ALARM_VALUE);
                        alarm.setEnabled(false);
                        mAlarmList.add(alarm);
                    }
                    updateAlarmsUI(mAlarmList);

                    // The network error is shown even when cached or default alarms were loaded.
                    NordicaUtils.showAlertDialog(StoveSettingsFragment.this.getActivity(), getString(R.string.generic_network_error));
                }
                showContent();
            }
        });
    }

    /**
     * Any alarm whose code is not HIGH_TEMP is shown in the low-temperature row.
     */
    private void updateAlarmsUI( List<StoveAlarm> result) {
        for (StoveAlarm stoveAlarm : result) {
            if (stoveAlarm.getAlarmCode()==AlarmCode.HIGH_TEMP.getValue()) {
                // The value is parsed to an int and formatted into the string resource, then
                // rendered through Html.fromHtml so markup in the resource takes effect.
                tempAboveTextView.setText(Html.fromHtml(String.format(getResources().getString(R.string.stove_alerts_above_temp),Integer.parseInt(stoveAlarm.getAlarmValue()))));
                tempAboveSwitch.setChecked(stoveAlarm.isEnabled());
            } else {
                tempBelowTextView.setText(Html.fromHtml(String.format(getResources().getString(R.string.stove_alerts_below_temp),Integer.parseInt(stoveAlarm.getAlarmValue()))));
                tempBelowSwitch.setChecked(stoveAlarm.isEnabled());
            }
        }
    }

    /**
     * Receives the value picked in AlertTempPickerDialog and updates both the label and the
     * matching alarm in mAlarmList. Nothing is sent to the server until attemptSave; for example,
     * picking 70 stores the alarm value as the string "70".
     */
    public void onEvent(EventAlertTempDialogResult event) {
        Resources res = getResources();
        switch (event.getAlarmCode()) {
            case HIGH_TEMP:
                tempAboveTextView.setText(Html.fromHtml(String.format(res.getString(R.string.stove_alerts_above_temp), event.getAlarmValue())));

                // Finds the alarm by code through StoveAlarm equality rather than by position.
                int posHT = mAlarmList.indexOf(new StoveAlarm(AlarmCode.HIGH_TEMP));
                StoveAlarm htAlarm = mAlarmList.get(posHT);
                htAlarm.setAlarmValue(event.getAlarmValue() + "");
                mAlarmList.set(posHT, htAlarm);
                break;
            case LOW_TEMP:
                tempBelowTextView.setText(Html.fromHtml(String.format(res.getString(R.string.stove_alerts_below_temp),  event.getAlarmValue())));

                int posLT = mAlarmList.indexOf(new StoveAlarm(AlarmCode.LOW_TEMP));
                StoveAlarm ltAlarm = mAlarmList.get(posLT);
                ltAlarm.setAlarmValue(event.getAlarmValue() + "");
                mAlarmList.set(posLT, ltAlarm);
                break;
        }
    }

    /**
     * Removes any picker already shown under the "dialog" tag before a new one is shown. The
     * transaction is added to the back stack, so Back removes the dialog.
     */
    private FragmentTransaction getTempDialogFragmentTransaction() {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        Fragment prev = getChildFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        return ft;
    }

    @Override
    public Loader<List<Nation>> onCreateLoader(int i, Bundle bundle) {
        // Uses the application context so the loader does not keep a reference to the activity.
        return new NationLoader(getActivity().getApplicationContext());
    }

    @Override
    public void onLoadFinished(Loader<List<Nation>> listLoader, List<Nation> nations) {
        ArrayAdapter<Nation> nationsAdapter = NationsAdapter.getAdapter(getActivity(), R.layout.spinner_arrow_down, android.R.layout.simple_spinner_dropdown_item, nations);
        stoveNationSpinner.setAdapter(nationsAdapter);

        // Selects the stove's saved nation by looking up a Nation built from its code, which
        // depends on Nation equality.
        stoveNationSpinner.setSelection(nationsAdapter.getPosition(new Nation(mStove.getNation())));
    }

    @Override
    public void onLoaderReset(Loader<List<Nation>> listLoader) {

    }

}
