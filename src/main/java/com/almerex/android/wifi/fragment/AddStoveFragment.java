/*
 * Collects a stove's name, MAC, product code, serial, registration code, nation and city,
 * validates them locally and sends a pairing request through NordicaAPIManager with the stored
 * user token. One boolean argument picks the host mode: inside MainActivity the screen uses a dark
 * theme and right-side progress events and stays open after success, while elsewhere it uses the
 * light layout and plain progress events and posts EventTransactToMainActivity. A loader fills the
 * nation spinner asynchronously and preselects the user's nation. Progress, navigation and
 * list-refresh signals go out on the default EventBus, while dialogs are shown directly through
 * NordicaUtils.
 */
package com.almerex.android.wifi.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.almerex.android.wifi.R;
import com.almerex.android.wifi.adapter.NationsAdapter;
import com.almerex.android.wifi.constant.ResultCode;
import com.almerex.android.wifi.database.DatabaseManager;
import com.almerex.android.wifi.database.bean.Stove;
import com.almerex.android.wifi.database.bean.User;
import com.almerex.android.wifi.eventbus.EventShowProgress;
import com.almerex.android.wifi.eventbus.login.EventTransactToMainActivity;
import com.almerex.android.wifi.eventbus.main.EventShowRightProgress;
import com.almerex.android.wifi.eventbus.main.EventStoveAddedOrUpdated;
import com.almerex.android.wifi.nation.Nation;
import com.almerex.android.wifi.nation.NationLoader;
import com.almerex.android.wifi.network.NordicaAPIManager;
import com.almerex.android.wifi.network.ResultCallback;
import com.almerex.android.wifi.utils.NordicaUtils;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Add a stove page
 */
public class AddStoveFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<List<Nation>> {

    /**
     * Argument key written by newInstance and read in onCreateView; its value decides theme,
     * spinner layouts, progress event type and what happens after a successful pairing.
     */
    public static final String KEY_IS_IN_MAIN_ACTIVITY = "KEY_IS_IN_MAIN_ACTIVITY";

    private boolean mIsInMainActivity = false;
    /**
     * Layout ids handed to NationsAdapter for the closed spinner and its drop-down rows; they
     * start as the light variants and onCreateView sets both before initUI and the loader build
     * adapters from them.
     */
    private int textViewSpinnerResId = R.layout.spinner_arrow_down;
    private int textViewSpinnerItemResId = android.R.layout.simple_spinner_dropdown_item;

    private static final String TAG = "AddStoveFragment";

    /**
     * View references assigned by initUI; they are null until onCreateView has run, so clearUI and
     * attemptPairing are only reachable from the created view.
     */
    EditText stoveNameEditText;
    EditText stoveMacEditText;
    EditText stoveProdCodeEditText;
    EditText stoveSerialEditText;
    EditText stoveRegCodeEditText;
    Spinner stoveNationSpinner;
    EditText stoveCityEditText;

    /**
     * @param isInMainActivity true if the fragment is placed within the
     *                         MainActivity
     * @return Fragment to register a stove
     */
    public static AddStoveFragment newInstance(boolean isInMainActivity) {
        // Only this factory stores the host flag; onCreateView reads getArguments() directly, so a
        // fragment built with the bare constructor has no bundle to read from.
        AddStoveFragment myFragment = new AddStoveFragment();

        Bundle args = new Bundle();
        args.putBoolean(KEY_IS_IN_MAIN_ACTIVITY, isInMainActivity);
        myFragment.setArguments(args);

        return myFragment;
    }

    public AddStoveFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView;
        // Read before the layout choice below; a missing key yields false, which selects the
        // standalone light layout.
        mIsInMainActivity = getArguments().getBoolean(KEY_IS_IN_MAIN_ACTIVITY, false);

        if (mIsInMainActivity) {
            // Cloning the inflater with a ContextThemeWrapper over BlackFragmentTheme makes every
            // view inflated from the black layout resolve the dark theme attributes without
            // changing the activity's own theme.
            Context darkContext = new ContextThemeWrapper(getActivity(), R.style.BlackFragmentTheme);
            inflater = inflater.cloneInContext(darkContext);
            rootView = inflater.inflate(R.layout.fragment_addstove_black, container, false);

            // The dark spinner layouts must be in place here, before initUI and onLoadFinished
            // create adapters from these fields.
            textViewSpinnerResId = R.layout.spinner_arrow_down_black;
            textViewSpinnerItemResId = R.layout.spinner_item_black;
        } else {
            // Outside MainActivity the info dialog is shown every time the view is created,
            // including when the view is recreated.
            rootView = inflater.inflate(R.layout.fragment_addstove, container, false);
            /*
             * Show the post-registration alert when not in the MainActivity
             */
            NordicaUtils.showInfoDialog(getActivity(), getString(R.string.post_registration_alert),
                    getString(R.string.alert_generic));

            textViewSpinnerResId = R.layout.spinner_arrow_down;
            textViewSpinnerItemResId = android.R.layout.simple_spinner_dropdown_item;
        }

        // initUI runs first so the spinner exists before any onLoadFinished callback from this
        // loader touches it.
        initUI(rootView);
        // Loader id 0 with no arguments; an existing loader with this id is reused, and its
        // delivered list replaces the placeholder adapter installed by initUI.
        getLoaderManager().initLoader(0, null, this);

        return rootView;
    }

    private void initUI(View rootView) {

        stoveNameEditText = rootView.findViewById(R.id.stove_name);
        stoveMacEditText = rootView.findViewById(R.id.stove_mac);
        stoveProdCodeEditText = rootView.findViewById(R.id.stove_product_code);
        stoveSerialEditText = rootView.findViewById(R.id.stove_serial_number);
        stoveRegCodeEditText = rootView.findViewById(R.id.stove_registration_code);
        stoveNationSpinner = rootView.findViewById(R.id.stove_nation);
        // Placeholder adapter over an empty list keeps the spinner usable before nations arrive;
        // while it is in place getSelectedItem returns null, which attemptPairing handles with its
        // fallback.
        ArrayAdapter<Nation> nationsAdapter = NationsAdapter.getAdapter(getActivity(),
                textViewSpinnerResId, textViewSpinnerItemResId, new ArrayList<Nation>());
        stoveNationSpinner.setAdapter(nationsAdapter);
        stoveCityEditText = rootView.findViewById(R.id.stove_city);
        // Tapping this image is the only trigger for attemptPairing in this fragment.
        ImageView pair = rootView.findViewById(R.id.stove_do_pairing);
        pair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptPairing();
            }
        });

        TextView skipThisStep = rootView.findViewById(R.id.skip_this_step);
        skipThisStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping posts the same event the standalone flow posts after a successful
                // pairing, with no validation or network call.
                EventBus.getDefault().post(new EventTransactToMainActivity());
            }
        });
    }

    /**
     * Clear the UI
     */
    private void clearUI() {
        // Called only after a successful pairing inside MainActivity, so the form is empty for
        // another stove; the nation spinner keeps its current selection.
        stoveNameEditText.setError(null);
        stoveMacEditText.setError(null);
        stoveProdCodeEditText.setError(null);
        stoveSerialEditText.setError(null);
        stoveRegCodeEditText.setError(null);
        stoveCityEditText.setError(null);

        stoveNameEditText.setText("");
        stoveMacEditText.setText("");
        stoveProdCodeEditText.setText("");
        stoveSerialEditText.setText("");
        stoveRegCodeEditText.setText("");
        stoveCityEditText.setText("");
    }

    /**
     * Attempts to pair using a network request.
     * <p>
     * If there are form errors (invalid mac, missing fields), the errors
     * are presented and no actual network call is attempted.
     */
    private void attemptPairing() {

        // Reset errors.
        stoveNameEditText.setError(null);
        // Errors left from a previous attempt are cleared so only the current attempt's problems
        // are shown.
        stoveMacEditText.setError(null);
        stoveProdCodeEditText.setError(null);
        stoveSerialEditText.setError(null);
        stoveRegCodeEditText.setError(null);
        stoveCityEditText.setError(null);

        // Store values at the time of the pairing attempt.
        String name = stoveNameEditText.getText().toString();
        String mac = stoveMacEditText.getText().toString();
        String productCode = stoveProdCodeEditText.getText().toString();
        String serialNumber = stoveSerialEditText.getText().toString();
        String registrationCode = stoveRegCodeEditText.getText().toString();
        // getSelectedItem is null while the nation list is empty and when the user's nation is not
        // in it; the user's nation, which the loaded list preselects, is taken then.
        Nation nation = (Nation) stoveNationSpinner.getSelectedItem();
        String nationStr = nation != null ? nation.getNationCode() : DatabaseManager.getInstance(getActivity()).getUser().getNation();
        String city = stoveCityEditText.getText().toString();

        // Every failing check sets cancel and focusView together, so focusView is never null when
        // cancel is true.
        boolean cancel = false;
        View focusView = null;

        // Fields are checked bottom-up, so the focus ends on the topmost
        // invalid field
        if (TextUtils.isEmpty(city)) {
            stoveCityEditText.setError(getString(R.string.error_field_required));
            focusView = stoveCityEditText;
            cancel = true;
        }

        if (TextUtils.isEmpty(registrationCode)) {
            stoveRegCodeEditText.setError(getString(R.string.error_field_required));
            focusView = stoveRegCodeEditText;
            cancel = true;
        }

        if (TextUtils.isEmpty(serialNumber)) {
            stoveSerialEditText.setError(getString(R.string.error_field_required));
            // Example: with city and serial both empty, city sets focusView first and serial then
            // overwrites it, so focus lands on the serial field, the one checked later.
            focusView = stoveSerialEditText;
            cancel = true;
        }

        if (TextUtils.isEmpty(productCode)) {
            stoveProdCodeEditText.setError(getString(R.string.error_field_required));
            focusView = stoveProdCodeEditText;
            cancel = true;
        }

        // Check mac (empty or not correctly formed)
        if (TextUtils.isEmpty(mac)) {
            // An empty MAC reports the required-field error; the format check runs only on
            // non-empty input, and the text is not trimmed before it.
            stoveMacEditText.setError(getString(R.string.error_field_required));
            focusView = stoveMacEditText;
            cancel = true;
        } else if (!isMacValid(mac)) {
            stoveMacEditText.setError(getString(R.string.error_invalid_mac));
            focusView = stoveMacEditText;
            cancel = true;
        }

        if (TextUtils.isEmpty(name)) {
            // Name is checked last, so an empty name takes focus over every other error.
            stoveNameEditText.setError(getString(R.string.error_field_required));
            focusView = stoveNameEditText;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt pairing and focus the
            // first form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner, and request the stove pairing to the
            // network
            if (mIsInMainActivity) {
                // Inside MainActivity the right-side progress event is used and elsewhere the
                // plain one, both with the same message id; each callback later posts the matching
                // hide event while the fragment is still added.
                EventBus.getDefault().post(
                        new EventShowRightProgress(true, R.string.richiesta_registrazioneStufa_inCorso));
            } else {
                EventBus.getDefault().post(
                        new EventShowProgress(true, R.string.richiesta_registrazioneStufa_inCorso));
            }

            // The activity is captured once for the API manager and token lookup; the callbacks
            // call getActivity() again after their isAdded check.
            final Context context = getActivity();
            NordicaAPIManager api = NordicaAPIManager.getInstance(context);
            String userToken = DatabaseManager.getInstance(context).getUserToken();

            // The argument order differs from the form order: nation and city precede mac, and the
            // registration code comes before product code and serial number.
            api.pairStove(userToken, name, nationStr, city, mac, registrationCode, productCode,
                    serialNumber, new ResultCallback<Stove>() {

                        @Override
                        public void onSuccess(Stove stove, int pairCode) {

                            // The reply can arrive after the fragment has been detached; isAdded
                            // then skips all work, including the database write and the progress
                            // events, because getString and getActivity need an attached fragment.
                            if (isAdded()) {

                                try {
                                    // A failed local insert only shows an error dialog; the
                                    // finally block still continues the flow because the pairing
                                    // reply itself was a success.
                                    DatabaseManager.getInstance(getActivity()).addStove(stove);
                                } catch (SQLException e) {
                                    NordicaUtils.showAlertDialog(getActivity(),
                                            getString(R.string.error_db));
                                } finally {

                                    // Runs whether or not the insert threw: inside MainActivity
                                    // listeners are told the stove list changed, the form is
                                    // cleared and a confirmation is shown, otherwise
                                    // EventTransactToMainActivity is posted and the progress
                                    // hidden.
                                    if (mIsInMainActivity) {
                                        // advise the change to the MainActivity
                                        EventBus.getDefault().post(new EventStoveAddedOrUpdated());
                                        // clear the UI
                                        clearUI();
                                        // end loading animation
                                        EventBus.getDefault().post(new EventShowRightProgress(false));
                                        // show the dialog
                                        NordicaUtils.showInfoDialog(getActivity(),
                                                getString(R.string.richiesta_registrazioneStufa_completa),
                                                getString(R.string.status_paired_title));
                                    } else {
                                        // start the MainActivity and hide the progress
                                        EventBus.getDefault().post(new EventTransactToMainActivity());
                                        EventBus.getDefault().post(new EventShowProgress(false));
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(int pairCode) {

                            // Same attachment guard as in onSuccess; the progress indicator is
                            // hidden first and the error dialog is shown after it.
                            if (isAdded()) {

                                if (mIsInMainActivity) {
                                    // disable loading animation
                                    EventBus.getDefault().post(new EventShowRightProgress(false));
                                } else {
                                    // hide the progress
                                    EventBus.getDefault().post(new EventShowProgress(false));
                                }

                                String errMsg;
                                // The pair code is mapped to a ResultCode; only already-exists and
                                // network problem get their own message, and every other code
                                // falls back to the generic registration failure text.
                                ResultCode code = ResultCode.valueOf(pairCode);
                                if (code == ResultCode.KO_ALREADY_EXISTS) {
                                    errMsg = getString(R.string.stove_exists);
                                } else if (code == ResultCode.KO_NETWORK_PROBLEM) {
                                    errMsg = getString(R.string.generic_network_error);
                                } else {
                                    errMsg = getString(R.string.stove_reg_fail);
                                }
                                NordicaUtils.showAlertDialog(getActivity(), errMsg);
                            }
                        }
                    });
        }

    }

    /**
     * Example: "AA:BB:CC:DD:EE:FF", "aa-bb-cc-dd-ee-ff" and "AABBCCDDEEFF" all match, and because
     * each separator is optional on its own, mixed forms such as "AA:BBCC-DD:EEFF" match too; five
     * pairs, a trailing separator or surrounding spaces fail, since the sixth pair must end the
     * string. The pattern is compiled anew on each call.
     */
    public boolean isMacValid(String mac) {
        // Six hex byte pairs; the ':' or '-' separators are optional
        Pattern pattern = Pattern.compile("^([0-9A-Fa-f]{2}[:-]?){5}([0-9A-Fa-f]{2})$");
        Matcher matcher = pattern.matcher(mac);
        return matcher.matches();
    }

    @Override
    public Loader<List<Nation>> onCreateLoader(int loaderId, Bundle args) {
        // The loader gets the application context, so it holds no reference to an activity that
        // may be recreated while it loads.
        return new NationLoader(getActivity().getApplicationContext());
    }

    @Override
    public void onLoadFinished(Loader<List<Nation>> loader, List<Nation> data) {
        // A new adapter replaces the current one on each delivery, which resets the selection, so
        // any choice made before the load is lost and the user's nation is applied again below.
        ArrayAdapter<Nation> nationsAdapter = NationsAdapter.getAdapter(getActivity(),
                textViewSpinnerResId, textViewSpinnerItemResId, data);
        stoveNationSpinner.setAdapter(nationsAdapter);
        // With no stored user the spinner keeps whatever selection the new adapter gave it.
        User user = DatabaseManager.getInstance(getActivity()).getUser();
        if (user != null) {
            // getPosition matches by equals against a Nation built from the user's nation code and
            // returns -1 when no entry matches; that value is passed to setSelection unchanged.
            int nationPos = nationsAdapter.getPosition(new Nation(user.getNation()));
            stoveNationSpinner.setSelection(nationPos);
        }
    }

    /**
     * Nothing is released on reset; the spinner keeps the last adapter it was given.
     */
    @Override
    public void onLoaderReset(Loader<List<Nation>> loader) {
    }
}
