/*
 * Shows the registration form (name, nation, city, language, email, and password with
 * confirmation), checks it on the device and submits it through NordicaAPIManager.registerUser.
 * The nation spinner starts with an empty adapter and gets its list when NationLoader delivers
 * through the LoaderCallbacks. The language spinner starts on the app's current locale. On success
 * the returned User is stored and EventTransactToAddStoveFragment is posted. The back view posts
 * EventTransactToLoginFragment. changeLanguage restarts LoginActivity when the application accepts
 * a new language.
 */
package com.almerex.android.wifi.fragment.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.almerex.android.wifi.LoginActivity;
import com.almerex.android.wifi.NordicaApplication;
import com.almerex.android.wifi.R;
import com.almerex.android.wifi.adapter.NationsAdapter;
import com.almerex.android.wifi.adapter.login.LanguagesAdapter;
import com.almerex.android.wifi.constant.ResultCode;
import com.almerex.android.wifi.database.DatabaseManager;
import com.almerex.android.wifi.database.bean.User;
import com.almerex.android.wifi.eventbus.EventShowProgress;
import com.almerex.android.wifi.eventbus.login.EventTransactToAddStoveFragment;
import com.almerex.android.wifi.eventbus.login.EventTransactToLoginFragment;
import com.almerex.android.wifi.language.Language;
import com.almerex.android.wifi.nation.Nation;
import com.almerex.android.wifi.nation.NationLoader;
import com.almerex.android.wifi.network.NordicaAPIManager;
import com.almerex.android.wifi.network.ResultCallback;
import com.almerex.android.wifi.preferences.UserDataManager;
import com.almerex.android.wifi.utils.NordicaUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RegistrationFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<Nation>> {

    private static final String TAG = RegistrationFragment.class.getName();

    EditText nameEditText;

    Spinner nationSpinner;

    EditText cityEditText;

    Spinner languageSpinner;

    EditText emailEditText;

    EditText pwdEditText;

    EditText pwdConfirmEditText;

    private int selectedLanguage;

    /**
     * The framework re-creates fragments through this public no-argument constructor.
     */
    public RegistrationFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_registration, container, false);

        selectedLanguage = Integer.MIN_VALUE;

        // initUI runs before the loader is started, so nationSpinner is already assigned by the
        // time onLoadFinished replaces its adapter.
        initUI(rootView);

        // Initialize Loader
        getLoaderManager().initLoader(0, null, this);

        return rootView;
    }

    private void initUI(View rootView) {
        nameEditText = rootView.findViewById(R.id.user_name);
        nationSpinner = rootView.findViewById(R.id.user_nation);
        // The adapter starts over an empty list, so getSelectedItem returns null until
        // onLoadFinished installs the loaded nations.
        ArrayAdapter<Nation> nationAdapter = NationsAdapter.getAdapter(getActivity(), R.layout.spinner_arrow_down, android.R.layout.simple_spinner_dropdown_item, new ArrayList<Nation>());
        nationSpinner.setAdapter(nationAdapter);

        cityEditText = rootView.findViewById(R.id.user_city);
        languageSpinner = rootView.findViewById(R.id.user_lang);
        // The language list comes from LanguagesAdapter itself and needs no loader.
        ArrayAdapter<Language> languageAdapter = LanguagesAdapter.getAdapter(getActivity(), R.layout.spinner_arrow_down, android.R.layout.simple_spinner_dropdown_item);
        languageSpinner.setAdapter(languageAdapter);

        // set default language
        String iso639_1 = NordicaUtils.getISO639_1(((NordicaApplication) getActivity().getApplicationContext()).getCurrentLocale());
        // ArrayAdapter.getPosition searches the list with equals. The preselection therefore
        // depends on Language.equals matching an entry to a Language built from the two-letter
        // code of the current locale.
        languageSpinner.setSelection(languageAdapter.getPosition(new Language(iso639_1)));

        emailEditText = rootView.findViewById(R.id.user_email);
        pwdEditText = rootView.findViewById(R.id.user_password);
        pwdConfirmEditText = rootView.findViewById(R.id.user_password_confirm);

        // The register image is a local variable because only its click handler needs it.
        ImageView registerOkImageView = rootView.findViewById(R.id.user_do_registration);
        registerOkImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptRegistration();
            }
        });

        // Posts an event instead of navigating directly, so whoever subscribes decides how to
        // return to the login screen.
        rootView.findViewById(R.id.user_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // go back to login page
                EventBus.getDefault().post(new EventTransactToLoginFragment());
            }
        });
    }

    /**
     * Each check runs, and each failing check overwrites focusView, so the last failing one takes
     * the focus. The order is nation, confirmation, password, email, name, city. For example, with
     * an empty email and an empty city, both show "required" and the city field gets the focus.
     */
    private void attemptRegistration() {
        // Reset errors.
        nameEditText.setError(null);
        cityEditText.setError(null);
        emailEditText.setError(null);
        pwdEditText.setError(null);
        pwdConfirmEditText.setError(null);

        boolean cancel = false;
        View focusView = null;

        String userName = nameEditText.getText().toString();
        // No nation is selected until the nation loader has delivered its list.
        Nation selectedNation = (Nation) nationSpinner.getSelectedItem();
        // This stays null while the nation spinner still has the empty placeholder adapter.
        String userNationCode = selectedNation != null ? selectedNation.getNationCode() : null;
        String userCity = cityEditText.getText().toString();
        Language selectedLang = (Language) languageSpinner.getSelectedItem();
        String userLanguageCode = selectedLang.getLocale();
        String userEmail = emailEditText.getText().toString();
        String userPassword = pwdEditText.getText().toString();
        String userPasswordConfirm = pwdConfirmEditText.getText().toString();

        // Checked first, so a text field with an error takes the focus.
        if (userNationCode == null) {
            // A spinner gets no error text here, only the focus, and any later failing text field
            // takes the focus from it.
            focusView = nationSpinner;
            cancel = true;
        }

        // check pwd
        if (TextUtils.isEmpty(userPasswordConfirm) || !userPasswordConfirm.equals(userPassword)) {
            // An empty confirmation also counts as a mismatch. For example, with both password
            // fields empty, the confirmation shows the mismatch error and the password field shows
            // "required".
            pwdConfirmEditText.setError(getString(R.string.error_password_mismatch));
            focusView = pwdConfirmEditText;
            cancel = true;
        }

        // check pwd
        if (TextUtils.isEmpty(userPassword)) {
            pwdEditText.setError(getString(R.string.error_field_required));
            focusView = pwdEditText;
            cancel = true;
        }


        // Check for a valid email address.
        if (TextUtils.isEmpty(userEmail)) {
            emailEditText.setError(getString(R.string.error_field_required));
            focusView = emailEditText;
            cancel = true;
        } else if (!NordicaUtils.isEmailValid(userEmail)) {
            emailEditText.setError(getString(R.string.error_invalid_email));
            focusView = emailEditText;
            cancel = true;
        }

        // Check for a valid user name.
        if (TextUtils.isEmpty(userName)) {
            nameEditText.setError(getString(R.string.error_field_required));
            focusView = nameEditText;
            cancel = true;
        }

        // Check for a valid city
        if (TextUtils.isEmpty(userCity)) {
            cityEditText.setError(getString(R.string.error_field_required));
            focusView = cityEditText;
            cancel = true;
        }

        // As in the login form, every branch that sets cancel also sets focusView, so it is
        // non-null here.
        if (cancel) {
            // There was an error; don't attempt registration and focus the
            // last checked form field with an error.
            focusView.requestFocus();
        } else {
            // The success callback hides this indicator only while the fragment is attached, and
            // the error callback does the same.
            EventBus.getDefault().post(new EventShowProgress(true, R.string.richiesta_registrazioneUtente_inCorso));

            FragmentActivity activity = getActivity();
            // The arguments go in the order the manager's registerUser takes them: name, nation
            // code, city, email, password, language code, device UUID and registration id.
            NordicaAPIManager.getInstance(activity).registerUser(userName, userNationCode, userCity, userEmail, userPassword,
                    userLanguageCode,
                    UserDataManager.getDeviceUuid(activity),
                    UserDataManager.getRegId(activity),
                    new ResultCallback<User>() {
                        @Override
                        public void onSuccess(User response, int statusCode) {
                            // create user into database
                            if (isAdded()) {
                                // The stored User is written before the progress is hidden and the
                                // navigation event is posted.
                                DatabaseManager dbManager = DatabaseManager.getInstance(getActivity());
                                dbManager.createOrUpdateUser(response);

                                // This runs only inside the isAdded() branch. A callback that
                                // arrives after detaching posts no EventShowProgress(false).
                                EventBus.getDefault().post(new EventShowProgress(false));

                                EventBus.getDefault().post(new EventTransactToAddStoveFragment());
                            }
                        }

                        @Override
                        public void onError(int errorCode) {
                            if (isAdded()) {
                                EventBus.getDefault().post(new EventShowProgress(false));

                                String errorMsg;
                                // KO_ALREADY_EXISTS shows user_exists, and KO_WRONG_INPUT reuses
                                // the invalid-email message. Any other code shows
                                // generic_network_error.
                                if (errorCode == ResultCode.KO_ALREADY_EXISTS.getValue()) {
                                    errorMsg = getString(R.string.user_exists);
                                } else if (errorCode == ResultCode.KO_WRONG_INPUT.getValue()) {
                                    errorMsg = getString(R.string.error_invalid_email);
                                } else {
                                    errorMsg = getString(R.string.generic_network_error);
                                }
                                NordicaUtils.showAlertDialog(getActivity(), errorMsg);
                            }
                        }
                    });

        }
    }

    /**
     * Acts only when the application's changeLang returns true. It then shows progress, starts a
     * fresh LoginActivity and finishes the current activity, so the screens are rebuilt under the
     * new language.
     */
    public void changeLanguage(String newIso639_1) {
        if (((NordicaApplication) getActivity().getApplicationContext()).changeLang(newIso639_1)) {
            EventBus.getDefault().post(new EventShowProgress(true, R.string.language_change_in_progress));

            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
            startActivity(loginIntent);
            getActivity().finish();
        }
    }

    @Override
    public Loader<List<Nation>> onCreateLoader(int id, Bundle args) {
        // The loader gets the application context, which outlives the activity that requested it.
        return new NationLoader(getActivity().getApplicationContext());
    }

    @Override
    public void onLoadFinished(Loader<List<Nation>> loader, List<Nation> data) {
        // Each delivery builds a new adapter over the delivered list, replacing the empty
        // placeholder. From then on getSelectedItem can return a Nation.
        ArrayAdapter<Nation> nationAdapter = NationsAdapter.getAdapter(getActivity(), R.layout.spinner_arrow_down, android.R.layout.simple_spinner_dropdown_item, data);
        nationSpinner.setAdapter(nationAdapter);
    }

    @Override
    public void onLoaderReset(Loader<List<Nation>> loader) {

    }
}
