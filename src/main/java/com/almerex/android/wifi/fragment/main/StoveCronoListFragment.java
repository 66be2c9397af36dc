/*
 * Shows the crono list of one stove, chosen by the MAC in the arguments, as four labelled slots
 * plus seven weekday thermostats. Creating the view loads the stove from the local database, binds
 * the views, shows progress and asks the server for the list. A result fills the UI and is saved
 * locally. An error either logs in again once and retries, or falls back to the stored list. While
 * started, the fragment listens on the default EventBus, redraws from the database on a list
 * update event, and posts an event naming this stove and crono when a slot is tapped.
 */
package com.almerex.android.wifi.fragment.main;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.almerex.android.wifi.R;
import com.almerex.android.wifi.constant.Constants;
import com.almerex.android.wifi.constant.ResultCode;
import com.almerex.android.wifi.database.DatabaseManager;
import com.almerex.android.wifi.database.bean.Stove;
import com.almerex.android.wifi.database.bean.StoveCrono;
import com.almerex.android.wifi.database.bean.User;
import com.almerex.android.wifi.eventbus.main.EventTransactToCronoDetailsFragment;
import com.almerex.android.wifi.eventbus.main.EventUpdateCronoList;
import com.almerex.android.wifi.fragment.ProgressFragment;
import com.almerex.android.wifi.network.NordicaAPIManager;
import com.almerex.android.wifi.network.ResultCallback;
import com.almerex.android.wifi.preferences.UserDataManager;
import com.almerex.android.wifi.utils.NordicaUtils;
import com.almerex.android.wifi.view.Thermostat;

import de.greenrobot.event.EventBus;

import java.util.List;

public class StoveCronoListFragment extends ProgressFragment implements View.OnClickListener {

    @SuppressWarnings("unused")
    private static final String TAG = StoveCronoListFragment.class.getName();

    // Parametri
    public static final String KEY_STOVE_MAC = "KEY_STOVE_MAC";

    // Parametri
    private String mMac;

    // Dati
    private Stove mStove;

    // UI (iniettata da StoveCronoListFragment$$ViewInjector)
    TextView stoveNameTextView;

    /**
     * Wrappers of the four slots; updateCronosUI hides each one and shows it again only when its
     * list entry exists and has an available temperature.
     */
    ViewGroup thermo1Layout;
    ViewGroup thermo2Layout;
    ViewGroup thermo3Layout;
    ViewGroup thermo4Layout;

    Thermostat thermo1;
    TextView thermo1Label;
    Thermostat thermo2;
    TextView thermo2Label;
    Thermostat thermo3;
    TextView thermo3Label;
    Thermostat thermo4;
    TextView thermo4Label;

    /**
     * Each is given the full list rather than one entry. After layout, the Monday view's height is
     * also copied to the Sunday view.
     */
    Thermostat thermoMonday;
    Thermostat thermoTuesday;
    Thermostat thermoWednesday;
    Thermostat thermoThursday;
    Thermostat thermoFriday;
    Thermostat thermoSaturday;
    Thermostat thermoSunday;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * onCreateView reads the MAC back from the arguments, so the fragment must be created here or
     * given a bundle with the same key.
     */
    public static StoveCronoListFragment newInstance(String mac) {
        StoveCronoListFragment fragment = new StoveCronoListFragment();
        Bundle args = new Bundle();
        args.putString(KEY_STOVE_MAC, mac);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Loads the stove before initUI so the name can be set there. When no stove matches the MAC,
     * mStove stays null and the name view keeps its inflated text.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Carico i valori passati dal bundle
        mMac = getArguments().getString(KEY_STOVE_MAC);

        // Carico la stufa da db
        mStove = DatabaseManager.getInstance(getActivity()).getStoveByMac(mMac);

        // Carico il layout del fragment
        View view = inflater.inflate(R.layout.fragment_stove_cronolist, container, false);

        // Inizializzo la UI
        initUI(view);

        return view;
    }

    /**
     * Registering here and unregistering in onStop limits onEvent delivery to the started state.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    /**
     * Also detaches the layout listener in case Monday never reached a nonzero height and it is
     * still registered; initUI is the only place it is added.
     */
    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);

        // removeOnGlobalLayoutListener exists only from API 16 (JELLY_BEAN); older releases need
        // the deprecated name.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            //noinspection deprecation
            thermoMonday.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
        } else {
            thermoMonday.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    ////// Inizializzazione della UI /////////////////////////////////////////////////////////////////////
    private void initUI(View view) {
        // Must run before any field below is touched, since it fills them through the generated
        // injector, which throws if a required view is missing.
        ButterKnife.inject(this, view);

        // Stove Name
        if (mStove != null) {
            stoveNameTextView.setText(mStove.getFriendlyName());
        }

        // Thermostats - Aggiungo i listener per il click
        thermo1.setOnClickListener(this);
        thermo2.setOnClickListener(this);
        thermo3.setOnClickListener(this);
        thermo4.setOnClickListener(this);

        // Aggiungo gli ascoltatori per il cambiamento di layout
        thermoMonday.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        // Carico i cronos
        showProgress();
        // Passing true allows one login retry if the server rejects the stored token.
        loadCronos(true);
    }

    // Allineo l'altezza del termostato della domenica a quella del lunedì
    ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        // Layout passes can report a height of 0 before Monday is measured. The copy therefore
        // waits for a nonzero value, then removes this listener so it runs only once. Example:
        // Monday measured at 180 px sets Sunday's layout height to 180 px.
        @Override
        public void onGlobalLayout() {
            if (thermoMonday.getHeight() != 0) {
                ViewGroup.LayoutParams layoutParams = thermoSunday.getLayoutParams();
                layoutParams.height = thermoMonday.getHeight();
                thermoSunday.setLayoutParams(layoutParams);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    //noinspection deprecation
                    thermoMonday.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    thermoMonday.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        }
    };


    ////// Caricamento dei Cronos /////////////////////////////////////////////////////////////////////
    private void updateCronosUI(List<StoveCrono> cronos, boolean saveToDatabase)
    {
        // Inizio l'aggiornamento dei dati di tutti i cronos

        // Aggiorno i Thermostats (0 = lunedì ... 6 = domenica)
        thermoMonday.setData(cronos, 0);
        // Unlike the slot updates below, these calls pass the list without checking its size.
        thermoTuesday.setData(cronos, 1);
        thermoWednesday.setData(cronos, 2);
        thermoThursday.setData(cronos, 3);
        thermoFriday.setData(cronos, 4);
        thermoSaturday.setData(cronos, 5);
        thermoSunday.setData(cronos, 6);

        // Nascondo i cronos label
        thermo1Layout.setVisibility(View.INVISIBLE);
        // INVISIBLE rather than GONE keeps each hidden slot's space in the layout.
        thermo2Layout.setVisibility(View.INVISIBLE);
        thermo3Layout.setVisibility(View.INVISIBLE);
        thermo4Layout.setVisibility(View.INVISIBLE);

        // Aggiorno i cronos
        if (cronos.size() >= 1 && cronos.get(0).getTemp() != Constants.CRONO_UNAVAILABLE_TEMP_VALUE) {
            thermo1.setData(cronos.get(0), Integer.MIN_VALUE);
            thermo1Label.setText(cronos.get(0).getName());
            thermo1Layout.setVisibility(View.VISIBLE);
        }

        // A slot follows list position, not crono id. Example: with three entries where the second
        // has CRONO_UNAVAILABLE_TEMP_VALUE, slots 1 and 3 show while slots 2 and 4 stay hidden.
        if (cronos.size() >= 2 && cronos.get(1).getTemp() != Constants.CRONO_UNAVAILABLE_TEMP_VALUE) {
            thermo2.setData(cronos.get(1), Integer.MIN_VALUE);
            thermo2Label.setText(cronos.get(1).getName());
            thermo2Layout.setVisibility(View.VISIBLE);
        }

        if (cronos.size() >= 3 && cronos.get(2).getTemp() != Constants.CRONO_UNAVAILABLE_TEMP_VALUE) {
            thermo3.setData(cronos.get(2), Integer.MIN_VALUE);
            thermo3Label.setText(cronos.get(2).getName());
            thermo3Layout.setVisibility(View.VISIBLE);
        }

        if (cronos.size() >= 4 && cronos.get(3).getTemp() != Constants.CRONO_UNAVAILABLE_TEMP_VALUE) {
            thermo4.setData(cronos.get(3), Integer.MIN_VALUE);
            thermo4Label.setText(cronos.get(3).getName());
            thermo4Layout.setVisibility(View.VISIBLE);
        }


        // isAdded is checked because getActivity is null once the fragment is detached. onEvent
        // passes false, since its list already came from the database.
        if (saveToDatabase && isAdded()) {
            // Aggiorno il database
            DatabaseManager databaseManager = DatabaseManager.getInstance(getActivity());
            databaseManager.createOrUpdateCronoList(cronos);
        }
    }

    /**
     * shouldTryNewLogin limits the relogin to one attempt: the first call passes true and the
     * retry passes false. Trace: an expired token returns KO_WRONG_TOKEN while the flag is true,
     * so a login runs, its user is stored and loadCronos(false) runs. A second KO_WRONG_TOKEN then
     * takes the fallback branch instead of logging in again.
     */
    private void loadCronos(final boolean shouldTryNewLogin) {
        // Carico la lista dei cronos e i dati relativi dal web
        NordicaAPIManager apiManager = NordicaAPIManager.getInstance(getActivity());
        String userToken = DatabaseManager.getInstance(getActivity()).getUserToken();
        apiManager.getStoveCronos(userToken, mMac, new ResultCallback<List<StoveCrono>>() {
            @Override
            public void onSuccess(List<StoveCrono> cronos, int inResultCode) {
                // The callback can arrive after the fragment has left its activity; the isAdded
                // check then skips all UI and database work.
                if (isAdded()) {
                    // Aggiorno la User Interface
                    updateCronosUI(cronos, true);
                    showContent();
                }
            }

            @Override
            public void onError(int inResultCode) {
                if (isAdded()) {
                    FragmentActivity activity = getActivity();
                    // Only a rejected token, with the retry still allowed, leads to a new login.
                    // Every other error, and a rejected token on the retry, uses the stored list.
                    if (inResultCode == ResultCode.KO_WRONG_TOKEN.getValue() && shouldTryNewLogin) {
                        // Riprovo a fare il login
                        User user = DatabaseManager.getInstance(activity).getUser();
                        NordicaAPIManager apiManager = NordicaAPIManager.getInstance(activity);
                        String uuid = UserDataManager.getDeviceUuid(activity);
                        String regId = UserDataManager.getRegId(activity);
                        apiManager.loginUser(user.getEmail(), user.getPassword(), uuid, regId, new ResultCallback<User>() {
                            @Override
                            public void onSuccess(User user, int inResultCode) {
                                // The returned user is stored first, then the list is requested
                                // again with retries disabled.
                                if (isAdded()) {
                                    // Aggiorno il database
                                    DatabaseManager databaseManager = DatabaseManager.getInstance(getActivity());
                                    databaseManager.createOrUpdateUser(user);

                                    // Tento di nuovo
                                    loadCronos(false);
                                }
                            }

                            @Override
                            public void onError(int inResultCode) {
                                // Only a wrong password sends the user back to login, which the
                                // API manager has already done. After any other login error the
                                // list is asked once more, so its error shows the cached data or
                                // closes the fragment.
                                if (inResultCode != ResultCode.KO_WRONG_PASSWORD.getValue() && isAdded()) {
                                    loadCronos(false);
                                }
                            }
                        });
                    } else {
                        // Prendo la lista dei cronos da database locale (se c'è)
                        List<StoveCrono> cronos = DatabaseManager.getInstance(getActivity()).getCronoList(mMac);

                        // Mostro l'errore che il caricamento cronos è fallito
                        StringBuilder sb = new StringBuilder(getResources().getString(R.string.richiesta_getCrono_fallito));
                        sb.append(System.getProperty("line.separator"));
                        // The dialog text is the fixed failure message, a line break, then the
                        // message mapped from the result code.
                        sb.append(getResources().getString(NordicaUtils.getErrorStringId(inResultCode)));
                        NordicaUtils.showFailureDialog(getActivity(), sb.toString());

                        // Se non ho cronos a database chiudo il fragment
                        if (cronos == null || cronos.size() == 0) {
                            // With nothing stored there is nothing to show, so the fragment is
                            // popped off the back stack instead of staying on its progress view.
                            getFragmentManager().popBackStack();
                        } else {
                            // Aggiorno comunque la UI
                            updateCronosUI(cronos, true);
                            showContent();
                        }
                    }
                }
            }
        });
    }

    /**
     * Only the four slot thermostats are registered with this listener; any other id falls through
     * and nothing happens.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.thermo_1:
            case R.id.thermo_2:
            case R.id.thermo_3:
            case R.id.thermo_4:
                // Posts the MAC together with the crono id held by the tapped Thermostat, so a
                // subscriber learns both the stove and the entry.
                EventBus.getDefault().post(new EventTransactToCronoDetailsFragment(mMac, ((Thermostat) v).getCronoId()));
                break;
        }
    }

    /**
     * Called by EventBus for each posted EventUpdateCronoList while registered. The event's
     * contents are not read; the list is re-read from the database for this MAC.
     */
    @SuppressWarnings("UnusedParameters")
    public void onEvent(EventUpdateCronoList event) {
        if (isAdded()) {
            List<StoveCrono> cronos = DatabaseManager.getInstance(getActivity()).getCronoList(mMac);
            updateCronosUI(cronos, false);
        }
    }
}
