/*
 * Lets the user set a target temperature for the stove whose MAC is passed through newInstance.
 * initUI reads that stove's stored state and sets the screen up for water temperature if the stove
 * is idro, or for room air otherwise: title, background, seek bar range and start value, the
 * command id to send and three message resources. Update sends the seek bar value with that
 * command behind a progress view; success shows a dialog whose dismissal posts the updated state
 * and closes the screen, while failure shows an error dialog and keeps it open.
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
import com.almerex.android.wifi.view.ThermometerSeekBar;

import de.greenrobot.event.EventBus;

public class StoveSetTempFragment extends ProgressFragment implements ThermometerSeekBar.OnValueChangeListener {

    // ---------------------------------------------
    //
    // CONSTANTS
    //
    // ---------------------------------------------
    @SuppressWarnings("unused")
    private static final String TAG = "com.almerex.android.wifi.fragment.main.StoveSetTempFragment";
    /**
     * Key under which newInstance stores the MAC that onCreateView reads back; the MAC selects the
     * stove for the database lookup and the network request.
     */
    public static final String KEY_STOVE_MAC = "KEY_STOVE_MAC";

    // ---------------------------------------------
    //
    // STATIC INITIALIZATION (Singleton pattern, factory, and so on)
    //
    // ---------------------------------------------
    public static StoveSetTempFragment newInstance(String mac) {
        // Use this factory; onCreateView reads the MAC from the arguments and would throw on an
        // instance created without them.
        StoveSetTempFragment inst = new StoveSetTempFragment();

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
     * State loaded in initUI; its isIdro flag also decides later which target field the success
     * callback updates.
     */
    private StoveState mStoveState;

    @InjectView(R.id.title)
    TextView title;
    @InjectView(R.id.temp_seekbar)
    ThermometerSeekBar tempSeekBar;
    @InjectView(R.id.temp_textview)
    TextView tempTextView;
    @InjectView(R.id.discard)
    ImageView discardImageView;
    @InjectView(R.id.update)
    ImageView updateImageView;

    /**
     * these variables keep the resource ids of the PENDING, SUCCESS and FAILURE messages
     */
    private int mPendingMessage;
    /**
     * All three, along with mCommandId, are assigned only in initUI's stove-state branch and read
     * by the update button's handlers.
     */
    private int mSuccessMessage;
    private int mFailureMessage;

    /**
     * this variable keeps the COMMAND code
     */
    private int mCommandId;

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

        View rootView = inflater.inflate(R.layout.fragment_stove_settemp, container, false);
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

        // get stove state
        mStoveState = DatabaseManager.getInstance(getActivity()).getStoveState(mMac);

        // add listener to tempSeekBar
        tempSeekBar.setOnValueChangeListener(this);

        if (mStoveState != null) {
            // distinguish between air temperature and water temperature
            if (mStoveState.isIdro()) {
                // display water temperature
                title.setText(R.string.temp_acqua);

                // change background
                tempSeekBar.setBackground(getResources().getDrawable(R.drawable.temp_acqua));

                tempSeekBar.setMin(Constants.MIN_IDRO_TEMP);
                tempSeekBar.setMax(Constants.MAX_IDRO_TEMP);
                // If the stored target carries a fraction, the (int) cast drops it, e.g. 55.5
                // would become 55.
                tempSeekBar.setValue((int) mStoveState.getTargetWaterTemp());

                // The command id and messages chosen here go with the water case, so the request
                // and dialogs match the displayed range.
                mCommandId = Constants.PARAMETER_WATER_TEMP;
                mPendingMessage = R.string.stove_pending_temp_water;
                mSuccessMessage = R.string.stove_success_temp_water;
                mFailureMessage = R.string.stove_failure_temp_water;
            } else {
                // display air temperature
                title.setText(R.string.temp_aria);

                // change background
                tempSeekBar.setBackground(getResources().getDrawable(R.drawable.temp_aria));

                tempSeekBar.setMin(Constants.MIN_AIR_TEMP);
                tempSeekBar.setMax(Constants.MAX_AIR_TEMP);
                // Room temperature uses the air bounds and the stored room target, with the same
                // (int) truncation.
                tempSeekBar.setValue((int) mStoveState.getTargetRoomTemp());

                mCommandId = Constants.PARAMETER_ROOM_TEMP;
                mPendingMessage = R.string.stove_pending_temp_air;
                mSuccessMessage = R.string.stove_success_temp_air;
                mFailureMessage = R.string.stove_failure_temp_air;
            }
        }

        // add listener to discard image
        discardImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discarding leaves without sending anything.
                getFragmentManager().popBackStack();
            }
        });

        // add listener to update image
        updateImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress view appears before the isAdded check; the else branch takes it
                // down again.
                showProgress(mPendingMessage);

                if (isAdded()) {
                    // The value goes out as a decimal string, e.g. a seek bar at 22 sends "22".
                    NordicaAPIManager.getInstance(getActivity()).setStoveParameter(NordicaAPIManager.getInstance(getActivity()).getUserToken(), mMac, mCommandId, "" + tempSeekBar.getValue(), new ResultCallback<Void>() {
                        @Override
                        public void onSuccess(Void value, int statusCode) {
                            // Both callbacks hide the progress view first, even if the fragment
                            // has been detached meanwhile.
                            showContent();

                            if (isAdded()) {
                                // A fresh state is read from the database and only the field
                                // matching the water or air choice made in initUI is updated on
                                // it.
                                final StoveState lastStoveState = DatabaseManager.getInstance(getActivity()).getStoveState(mMac);

                                if (mStoveState.isIdro()) {
                                    lastStoveState.setTargetWaterTemp(tempSeekBar.getValue());
                                } else {
                                    lastStoveState.setTargetRoomTemp(tempSeekBar.getValue());
                                }

                                NordicaUtils.showSuccessDialog(getActivity(), getResources().getString(mSuccessMessage), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (isAdded()) {
                                            // Posting waits until the user dismisses the success
                                            // dialog; the screen then leaves the back stack.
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
                                // Failure text for the chosen parameter, then the status-specific
                                // error text on the next line using the platform line separator.
                                StringBuilder sb = new StringBuilder(getResources().getString(mFailureMessage));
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
        // Shows the raw value with a Celsius suffix, e.g. 22 becomes "22°C"; the seek bar and
        // fromUser arguments are not used.
        tempTextView.setText(value + "°C");
    }

    /**
     * Touch tracking needs no handling; the label follows onValueChanged only.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
