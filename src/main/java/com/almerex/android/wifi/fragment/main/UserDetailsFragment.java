/*
 * Shows the signed-in user's name, nation, city, language and email, and lets the user save
 * changes, log out or open the change-password screen. onCreateView reads the cached user into
 * mUser, fills the form from it, asks the API for fresh details and starts a loader whose nation
 * list fills the nation spinner later. Logout and change-password are posted as EventBus events
 * for the host to handle. Saving validates name and city, sends the edited details with the stored
 * token, stores the returned user and may restart the app through LoginActivity when the language
 * changed.
 */
package com.almerex.android.wifi.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.almerex.android.wifi.LoginActivity;
import com.almerex.android.wifi.NordicaApplication;
import com.almerex.android.wifi.R;
import com.almerex.android.wifi.adapter.NationsAdapter;
import com.almerex.android.wifi.adapter.login.LanguagesAdapter;
import com.almerex.android.wifi.database.DatabaseManager;
import com.almerex.android.wifi.database.bean.User;
import com.almerex.android.wifi.eventbus.EventShowProgress;
import com.almerex.android.wifi.eventbus.main.EventCloseMenu;
import com.almerex.android.wifi.eventbus.main.EventShowLeftProgress;
import com.almerex.android.wifi.eventbus.main.EventTransactToChangePasswordFragment;
import com.almerex.android.wifi.eventbus.main.EventTransactToLoginActivity;
import com.almerex.android.wifi.language.Language;
import com.almerex.android.wifi.nation.Nation;
import com.almerex.android.wifi.nation.NationLoader;
import com.almerex.android.wifi.network.NordicaAPIManager;
import com.almerex.android.wifi.network.ResultCallback;
import com.almerex.android.wifi.utils.NordicaUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The loader callbacks deliver the list of nations that replaces the empty nation adapter.
 */
public class UserDetailsFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<Nation>> {

    EditText userNameEditText;

    Spinner userNationSpinner;

    EditText userCityEditText;

    Spinner userLangSpinner;

    TextView userEmailTextView;

    /**
     * Holds the user read from the database when the view is created. It supplies the initial
     * field values, the nation selection after loading, and the nation fallback when saving.
     */
    private User mUser;

    public UserDetailsFragment() {
    }

    /*===============================================================
    =                         Public Methods                        =
   ===============================================================*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        inflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.BlackFragmentTheme));
        // initUI dereferences mUser, so a stored user must exist before the view is created.
        mUser = DatabaseManager.getInstance(getActivity()).getUser();
        View rootView = inflater.inflate(R.layout.fragment_user_details, container, false);
        initUI(rootView);
        // The API request and the loader start only after initUI has bound the views, because
        // their callbacks touch those views or mUser.
        loadUserDetailsFromAPI(getActivity());
        // Id 0 is this fragment's only loader. initLoader reuses an existing loader with that id,
        // so a recreated view receives the already-loaded list again.
        getLoaderManager().initLoader(0, null, this);
        return rootView;
    }

    private void initUI(View rootView) {
        userNameEditText = rootView.findViewById(R.id.user_name);
        userNationSpinner = rootView.findViewById(R.id.user_nation);
        // Starts with an empty list so the spinner has an adapter before onLoadFinished swaps in
        // the filled one.
        ArrayAdapter<Nation> nationsAdapter = NationsAdapter.getAdapter(getActivity(), R.layout.spinner_arrow_down,
                android.R.layout.simple_spinner_dropdown_item, new ArrayList<Nation>());
        userNationSpinner.setAdapter(nationsAdapter);

        userCityEditText = rootView.findViewById(R.id.user_city);
        userLangSpinner = rootView.findViewById(R.id.user_lang);
        ArrayAdapter<Language> languagesAdapter = LanguagesAdapter.getAdapter(getActivity(), R.layout.spinner_arrow_down_black, R.layout.spinner_item_black);
        userLangSpinner.setAdapter(languagesAdapter);

        userEmailTextView = rootView.findViewById(R.id.user_email);

        userNameEditText.setText(mUser.getName());
        userCityEditText.setText(mUser.getCity());
        // getPosition finds the entry equal to a Language built from the stored language value.
        userLangSpinner.setSelection(languagesAdapter.getPosition(new Language(mUser.getLang())));
        userEmailTextView.setText(mUser.getEmail());


        // Navigation for logout and password change is left to whatever subscribes to these
        // events.
        rootView.findViewById(R.id.user_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new EventTransactToLoginActivity());
            }
        });

        rootView.findViewById(R.id.user_change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EventTransactToChangePasswordFragment());
            }
        });

        rootView.findViewById(R.id.user_change_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateUserDetails();
            }
        });

    }

    /**
     * City is checked before name, so when both are empty both show errors and the name field gets
     * focus. The nation and language values are read before validation but are only sent if both
     * checks pass.
     */
    private void updateUserDetails() {
        // Reset errors.
        userNameEditText.setError(null);
        userCityEditText.setError(null);


        // Store values at the time of the update attempt.
        String name = userNameEditText.getText().toString();
        String city = userCityEditText.getText().toString();
        // No nation is selected until the nation loader has finished, or when the user's nation is
        // not in the list; the user's nation is kept then.
        Nation selectedNation = (Nation) userNationSpinner.getSelectedItem();
        final String nation = selectedNation != null ? selectedNation.getNationCode() : mUser.getNation();
        final String lang = ((Language) userLangSpinner.getSelectedItem()).getLocale();

        boolean cancel = false;
        View focusView = null;

        // Check if city is not empty
        if (TextUtils.isEmpty(city)) {
            userCityEditText.setError(getString(R.string.error_field_required));
            focusView = userCityEditText;
            cancel = true;
        }

        // Check if name is not empty
        if (TextUtils.isEmpty(name)) {
            userNameEditText.setError(getString(R.string.error_field_required));
            focusView = userNameEditText;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt the update and focus the
            // form field with an error.
            focusView.requestFocus();
        } else {
            // The progress indicator is hidden in both callbacks before the isAdded check, so it
            // is cleared even after detachment.
            EventBus.getDefault().post(new EventShowLeftProgress(true, R.string.richiesta_aggiornamentoDettagliUtente_inCorso));
            NordicaAPIManager.getInstance(getActivity()).changeDetailsUser(DatabaseManager.getInstance(getActivity()).getUserToken(), name, nation, city, lang, new ResultCallback<User>() {
                @Override
                public void onSuccess(User user, int resultCode) {
                    EventBus.getDefault().post(new EventShowLeftProgress(false));
                    if (isAdded()) {
                        DatabaseManager.getInstance(getActivity()).createOrUpdateUser(user);
                        // The user is stored and the menu closed before the language check,
                        // because a language change finishes this activity.
                        EventBus.getDefault().post(new EventCloseMenu());
                        changeLangIfNeeded(lang);
                    }
                }

                @Override
                public void onError(int errorCode) {
                    EventBus.getDefault().post(new EventShowLeftProgress(false));
                    if(isAdded()) {
                        NordicaUtils.showAlertDialog(getActivity(), getString(R.string.generic_network_error));
                    }
                }
            });
        }

    }

    private void loadUserDetailsFromAPI(Context context) {
        DatabaseManager.getInstance(context).getUser();
        // The fresh user is written to the database and may switch the app language. mUser and the
        // visible fields keep the values read when the view was created.
        NordicaAPIManager.getInstance(getActivity()).getDetailsUser(NordicaAPIManager.getInstance(context).getUserToken(), new ResultCallback<User>() {

            @Override
            public void onSuccess(User user, int resultCode) {
                // Results that arrive after the fragment is detached, or once its activity is
                // finishing (a logout has cleared the database), are dropped. Errors are ignored,
                // so the cached values stay.
                if (isAdded() && !getActivity().isFinishing()) {
                    DatabaseManager.getInstance(getActivity()).createOrUpdateUser(user);
                    changeLangIfNeeded(user.getLang());
                }
            }

            @Override
            public void onError(int errorCode) {
            }
        });
    }

    /**
     * When changeLang returns true, a progress message is posted, LoginActivity is started and the
     * current activity is finished, so the screens are rebuilt in the new language. When it
     * returns false, nothing happens.
     */
    private void changeLangIfNeeded(String lang) {
        if (isAdded()) {
            if (((NordicaApplication) getActivity().getApplicationContext()).changeLang(lang)) {
                EventBus.getDefault().post(new EventShowProgress(true, R.string.language_change_in_progress));
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
            }
        }
    }

    @Override
    public Loader<List<Nation>> onCreateLoader(int id, Bundle args) {
        // The application context is passed because a loader can outlive the activity that created
        // it.
        return new NationLoader(getActivity().getApplicationContext());
    }

    @Override
    public void onLoadFinished(Loader<List<Nation>> loader, List<Nation> data) {
        // Replaces the empty placeholder adapter. It uses the black spinner layouts, unlike the
        // placeholder set up in initUI.
        ArrayAdapter<Nation> nationsAdapter = NationsAdapter.getAdapter(getActivity(), R.layout.spinner_arrow_down_black, R.layout.spinner_item_black, data);
        userNationSpinner.setAdapter(nationsAdapter);
        // Selects the entry equal to a Nation built from the cached user's nation code.
        userNationSpinner.setSelection(nationsAdapter.getPosition(new Nation(mUser.getNation())));
    }

    @Override
    public void onLoaderReset(Loader<List<Nation>> loader) {

    }
}
