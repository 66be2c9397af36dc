/*
 * Shows one stove's name and city with the current weather there, and closes itself from a close
 * button. Creating the view reads the MAC from the arguments, binds the views and loads the stove
 * from the database. If a stove is found, it requests the weather for "city,nation" from
 * OpenWeather. Both the success and failure callbacks end in setWeatherCondition, which hides the
 * progress bar and either shows an icon with a rounded temperature or hides the weather views.
 */
package com.almerex.android.wifi.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.almerex.android.wifi.R;
import com.almerex.android.wifi.constant.WeatherCondition;
import com.almerex.android.wifi.database.DatabaseManager;
import com.almerex.android.wifi.database.bean.Stove;
import com.almerex.android.wifi.network.OpenWeatherAPIManager;
import com.almerex.android.wifi.network.response.WeatherResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class StoveMeteoFragment extends Fragment {

    @SuppressWarnings("unused")
    private static final String TAG = StoveMeteoFragment.class.getName();

    // Parametri
    public static final String KEY_STOVE_MAC = "KEY_STOVE_MAC";

    // Parametri
    private String mMac;

    // Dati
    private Stove mStove;

    // UI (iniettata da StoveMeteoFragment$$ViewInjector)
    TextView stoveNameTextView;

    ProgressBar meteoProgressBar;

    LinearLayout meteoLinearLayout;
    ImageView meteoImageImageView;

    TextView meteoTempTextView;
    TextView meteoCityTextView;

    ImageView closeImageView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * onCreateView reads the MAC back from this bundle key.
     */
    public static StoveMeteoFragment newInstance(String mac) {
        StoveMeteoFragment fragment = new StoveMeteoFragment();
        Bundle args = new Bundle();
        args.putString(KEY_STOVE_MAC, mac);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Carico i valori passati dal bundle
        mMac = getArguments().getString(KEY_STOVE_MAC);

        // Carico il layout del fragment
        View view = inflater.inflate(R.layout.fragment_stove_meteo, container, false);

        // Inizializzo la UI
        initUI(view);

        return view;
    }


    ////// Inizializzazione della UI /////////////////////////////////////////////////////////////////////
    private void initUI(View view) {
        // Binding must come before the listener and text calls below, which use the injected
        // fields.
        ButterKnife.inject(this, view);

        // Carico la stufa da db
        mStove = DatabaseManager.getInstance(getActivity()).getStoveByMac(mMac);

        // Close Event Handler
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        // Stove Name e meteo
        if (mStove != null) {
            stoveNameTextView.setText(mStove.getFriendlyName());
            meteoCityTextView.setText(mStove.getCity());

            // Only reached when a stored stove exists. Without one, no request is made,
            // setWeatherCondition never runs and the progress bar stays shown.
            OpenWeatherAPIManager inOpenWeatherAPIManager = OpenWeatherAPIManager.getInstance(getActivity());
            // The query is the city and nation joined by a comma, and the app id comes from a
            // string resource.
            inOpenWeatherAPIManager.getWeather(getString(R.string.weatherApiAppId), mStove.getCity() + "," + mStove.getNation(), new Callback<WeatherResponse>() {
                @Override
                public void success(WeatherResponse inWeatherResponse, Response response) {
                    if (inWeatherResponse != null) {
                        // The icon comes from the first weather entry's condition id, mapped by
                        // WeatherCondition.convertFromOpenWeather; the temperature comes from the
                        // main block.
                        setWeatherCondition(WeatherCondition.convertFromOpenWeather(inWeatherResponse.getWeather().get(0).getId()), inWeatherResponse.getMain().getTemp());
                    } else {
                        // A null body and a failed request both pass null and Double.MIN_VALUE,
                        // which setWeatherCondition treats as no data.
                        setWeatherCondition(null, Double.MIN_VALUE);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    setWeatherCondition(null, Double.MIN_VALUE);
                }
            });
        }
    }

    /**
     * The progress bar is hidden on every outcome. Double.MIN_VALUE is the smallest positive
     * double, not the most negative, so it works only as a marker and a real 0 °C still counts as
     * data.
     */
    private void setWeatherCondition(WeatherCondition inWeatherCondition, double inTemperature) {
        meteoProgressBar.setVisibility(View.GONE);

        if (inWeatherCondition != null && inTemperature != Double.MIN_VALUE) {
            // A condition outside these four cases leaves the image resource as it was.
            switch (inWeatherCondition) {
                case RAIN:
                    meteoImageImageView.setImageResource(R.drawable.pioggia);
                    break;
                case SNOW:
                    meteoImageImageView.setImageResource(R.drawable.neve);
                    break;
                case CLOUDY:
                    meteoImageImageView.setImageResource(R.drawable.nuvoloso);
                    break;
                case SUN:
                    meteoImageImageView.setImageResource(R.drawable.sole);
                    break;
            }
            // Math.round returns a long, so 21.6 becomes "22°C" and -3.4 becomes "-3°C".
            meteoTempTextView.setText(String.format("%1d°C", Math.round(inTemperature)));

            meteoImageImageView.setVisibility(View.VISIBLE);
            meteoTempTextView.setVisibility(View.VISIBLE);
            meteoCityTextView.setVisibility(View.VISIBLE);
            meteoLinearLayout.setVisibility(View.VISIBLE);
        } else {
            // Only the three child views are hidden, and meteoLinearLayout is left as it is;
            // INVISIBLE keeps their space in the layout.
            meteoImageImageView.setVisibility(View.INVISIBLE);
            meteoTempTextView.setVisibility(View.INVISIBLE);
            meteoCityTextView.setVisibility(View.INVISIBLE);
        }
    }
}
