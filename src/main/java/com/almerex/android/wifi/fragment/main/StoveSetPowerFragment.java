/*
 * Lets the user pick a new target power for one stove, identified by the MAC passed through
 * newInstance. The view is filled from the stove state stored in the database; confirming sends
 * the seek bar value to the stove through NordicaAPIManager while a progress view is shown. On
 * success a dialog appears and, once dismissed, an EventUpdateStoveStateImmediately carrying the
 * updated state is posted and the fragment leaves the back stack; on failure an error dialog
 * explains why and the screen stays open.
 */
package com.almerex.android.wifi.fragment.main;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.almerex.android.wifi.R;
import com.almerex.android.wifi.constant.Constants;
import com.almerex.android.wifi.database.DatabaseManager;
import com.almerex.android.wifi.database.bean.StoveState;
import com.almerex.android.wifi.eventbus.main.EventUpdateStoveStateImmediately;
import com.almerex.android.wifi.fragment.ProgressFragment;
import com.almerex.android.wifi.network.NordicaAPIManager;
import com.almerex.android.wifi.network.ResultCallback;
import com.almerex.android.wifi.utils.NordicaUtils;
import com.almerex.android.wifi.view.PowerSeekBar;

import de.greenrobot.event.EventBus;

public class StoveSetPowerFragment extends ProgressFragment implements PowerSeekBar.OnValueChangeListener {

    // ---------------------------------------------
    //
    // CONSTANTS
    //
    // ---------------------------------------------
    @SuppressWarnings("unused")
    private static final String TAG = "com.almerex.android.wifi.fragment.main.StoveSetPowerFragment";
    /**
     * Argument key shared by newInstance and onCreateView; the MAC stored under it selects the
     * stove for every database and network call.
     */
    public static final String KEY_STOVE_MAC = "KEY_STOVE_MAC";

    // ---------------------------------------------
    //
    // STATIC INITIALIZATION (Singleton pattern, factory, and so on)
    //
    // ---------------------------------------------
    public static StoveSetPowerFragment newInstance(String mac) {
        // Create through this factory: onCreateView reads the MAC from the arguments and would
        // throw on a fragment built without them.
        StoveSetPowerFragment inst = new StoveSetPowerFragment();

        Bundle b = new Bundle();
        b.putString(KEY_STOVE_MAC, mac);

        inst.setArguments(b);

        return inst;
    }

    // ---------------------------------------------
    //
    // ATTRIBUTES
    //
    // ---------------------------------------------
    private String mMac;
    /**
     * Stove state read once in initUI to seed the seek bar.
     */
    private StoveState mStoveState;

    @InjectView(R.id.power_seekbar)
    PowerSeekBar powerSeekBar;

    @InjectView(R.id.power_textview)
    TextView powerTextView;

    @InjectView(R.id.discard)
    ImageView discardImageView;

    @InjectView(R.id.update)
    ImageView updateImageView;

    // ---------------------------------------------
    //
    // OVERRIDDEN / INTERFACE METHODS
    //
    // ---------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle b = getArguments();
        mMac = b.getString(KEY_STOVE_MAC);

        View rootView = inflater.inflate(R.layout.fragment_stove_setpower, container, false);
        initUI(rootView);
        return rootView;
    }

    // ---------------------------------------------
    //
    // METHODS
    //
    // ---------------------------------------------
    private void initUI(View rootView) {
        // Bind views
        ButterKnife.inject(this, rootView);

        // add listener to powerSeekBar
        powerSeekBar.setOnValueChangeListener(this);

        // feed powerSeekBar with actual target power
        mStoveState = DatabaseManager.getInstance(getActivity()).getStoveState(mMac);
        if (mStoveState == null) {
            // Without a stored state for this MAC there is no power to show, so the screen closes
            // itself.
            getFragmentManager().popBackStack();
        } else {
            powerSeekBar.setValue(mStoveState.getTargetPower());
            // setValue fires no change callback when the power equals the start position (1), so
            // the label is filled here.
            onValueChanged(null, powerSeekBar.getValue(), false);
        }

        // add listener to discard image
        discardImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        // add listener to update image
        updateImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress view goes up before the isAdded check, so the else branch must take
                // it down again.
                showProgress(R.string.richiesta_setPotenza_inCorso);

                if (isAdded()) {
                    // command 5 sets the target power
                    NordicaAPIManager.getInstance(getActivity()).setStoveParameter(NordicaAPIManager.getInstance(getActivity()).getUserToken(), mMac, Constants.PARAMETER_POWER, "" + powerSeekBar.getValue(), new ResultCallback<Void>() {
                        @Override
                        public void onSuccess(Void value, int statusCode) {
                            // The progress view is hidden first in both callbacks, even when the
                            // fragment is no longer added.
                            showContent();

                            if (isAdded()) {
                                // A fresh copy is read from the database and given the new target
                                // power, so the event carries the latest state rather than the one
                                // loaded at setup.
                                final StoveState lastStoveState = DatabaseManager.getInstance(getActivity()).getStoveState(mMac);
                                lastStoveState.setTargetPower(powerSeekBar.getValue());
                                NordicaUtils.showSuccessDialog(getActivity(), getResources().getString(R.string.richiesta_setPotenza_completo), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (isAdded()) {
                                            // The update is posted only after the user dismisses
                                            // the success dialog, followed by leaving this screen.
                                            EventBus.getDefault().post(new EventUpdateStoveStateImmediately(lastStoveState));

                                            getFragmentManager().popBackStack();
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(int statusCode) {
                            showContent();

                            if (isAdded()) {
                                // The message is the failure text and the status-specific error
                                // text on separate lines, using the platform's line separator.
                                StringBuilder sb = new StringBuilder(getResources().getString(R.string.richiesta_setPotenza_fallito));
                                sb.append(System.getProperty("line.separator"));
                                sb.append(getResources().getString(NordicaUtils.getErrorStringId(statusCode)));

                                NordicaUtils.showFailureDialog(getActivity(), sb.toString());
                            }
                        }
                    });
                } else {
                    showContent();
                }
            }
        });
    }

    @Override
    public void onValueChanged(SeekBar seekBar, int value, boolean fromUser) {
        // Fills the label from the power_level format string; the seekBar and fromUser arguments
        // are ignored, so initUI can call this with null.
        powerTextView.setText(String.format(getResources().getString(R.string.power_level), value));
    }

    /**
     * Touch tracking needs no handling; only value changes update the label.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
