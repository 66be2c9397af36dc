/*
 * Lets the user view and edit one stove schedule entry ("crono"), found by the stove MAC and crono
 * id passed as arguments. It loads the entry and the stove state from the local database when the
 * view is created. UI listeners, time pickers and two dialogs change the in-memory entry and
 * redraw the form after each change. The temperature and days dialogs report back through
 * EventBus, which delivers to this fragment only between onStart and onStop. Update sends the
 * entry to the network API and stores the returned list locally. Discard leaves without writing
 * anything.
 */
package com.almerex.android.wifi.fragment.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import butterknife.ButterKnife;

import com.almerex.android.wifi.R;
import com.almerex.android.wifi.constant.Constants;
import com.almerex.android.wifi.database.DatabaseManager;
import com.almerex.android.wifi.database.bean.StoveCrono;
import com.almerex.android.wifi.database.bean.StoveState;
import com.almerex.android.wifi.dialog.CronoTempPickerDialog;
import com.almerex.android.wifi.dialog.SteppedTimePickerDialog;
import com.almerex.android.wifi.eventbus.main.EventCronoDaysDialogResult;
import com.almerex.android.wifi.eventbus.main.EventCronoTempDialogResult;
import com.almerex.android.wifi.eventbus.main.EventUpdateCronoList;
import com.almerex.android.wifi.network.NordicaAPIManager;
import com.almerex.android.wifi.network.ResultCallback;
import com.almerex.android.wifi.utils.NordicaUtils;
import com.almerex.android.wifi.view.Thermostat;

import de.greenrobot.event.EventBus;

import java.util.List;

public class StoveCronoDetailsFragment extends Fragment implements DialogInterface.OnMultiChoiceClickListener {
    private static final String TAG = StoveCronoDetailsFragment.class.getName();
    /**
     * Argument keys written by newInstance and read back in onCreateView.
     */
    public static final String KEY_STOVE_MAC = "KEY_STOVE_MAC";
    public static final String KEY_CRONO_ID = "KEY_CRONO_ID";
    /**
     * One tag shared by the temperature, start-time and end-time pickers shown in the child
     * fragment manager.
     */
    private static final String DIALOG_TAG = TAG + "dialog";

    /**
     * Assigned by the generated view injector, so these must stay non-private and keep their
     * names.
     */
    LinearLayout progressLayout;
    LinearLayout contentLayout;
    ImageView cronoColor;
    EditText cronoName;
    Switch cronoEnabled;
    Thermostat thermostat;
    TextView startTime;
    TextView endTime;
    TextView days;
    ImageView discard;
    ImageView update;

    private String mMac;
    private int mCronoId;
    /**
     * Working entry that every listener mutates. saveCrono sends its values as they are when
     * Update is pressed.
     */
    private StoveCrono mCrono;

    private StoveState mStoveState;
    /**
     * Day indices being edited in the days dialog: filled when the dialog opens, changed per
     * checkbox click in onClick, and applied to mCrono when the OK event arrives.
     */
    private List<Integer> mSelectedItems;

    /**
     * Arguments go in a Bundle rather than in fields, so the fragment framework can restore them
     * if it recreates the fragment.
     */
    public static StoveCronoDetailsFragment newInstance(String mac, int cronoId) {
        StoveCronoDetailsFragment fragment = new StoveCronoDetailsFragment();

        Bundle bundle = new Bundle();
        bundle.putString(KEY_STOVE_MAC, mac);
        bundle.putInt(KEY_CRONO_ID, cronoId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments is null when the fragment was not built through newInstance, and the next
        // line would then throw.
        Bundle args = getArguments();
        mMac = args.getString(KEY_STOVE_MAC);
        mCronoId = args.getInt(KEY_CRONO_ID);
        // The entry is reloaded each time the view is created, so unsaved edits are replaced when
        // the view is rebuilt.
        mCrono = DatabaseManager.getInstance(getActivity()).getCrono(mMac, mCronoId);
        mStoveState = DatabaseManager.getInstance(getActivity()).getStoveState(mMac);

        View layout = inflater.inflate(R.layout.fragment_stove_cronodetails, container, false);
        initUI(layout);
        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is tied to onStart and onStop, so a dialog result posted while the fragment
        // is stopped reaches no onEvent handler here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void initUI(View rootView) {
        // Injection must come before updateUI, because every view field is null until it runs.
        ButterKnife.inject(this, rootView);
        // The first redraw runs before listeners are attached. Later updateUI calls do fire the
        // name watcher, which writes the same name back.
        updateUI();

        cronoName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Copies the name on each edit, so saveCrono can read it from mCrono without
                // reading the text field.
                mCrono.setName(editable.toString());
            }
        });

        cronoEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Redrawing enables or disables the thermostat, time and day views to match the
                // new state.
                mCrono.setEnabled(isChecked);
                updateUI();
            }
        });

        // The temperature picker is not offered for the special 249 temperature value
        if (mCrono.getTemp() != Constants.CRONO_NO_TEMP_VALUE)
            thermostat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Seeds the picker with the current temperature as an int and the stove's
                    // limits. The chosen value returns through EventCronoTempDialogResult, not
                    // through a listener.
                    CronoTempPickerDialog.newInstance((int)mCrono.getTemp(),
                            mStoveState.getMinTemp(), mStoveState.getMaxTemp())
                            .show(getChildFragmentManager(), DIALOG_TAG);
                }
            });
        thermostat.setOnTimeChangedListener(new Thermostat.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(Thermostat thermostat, StoveCrono crono) {
                // The thermostat hands back an entry, and mCrono is replaced by that reference.
                mCrono = crono;
                updateUI();
            }
        });

        startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens on the current start time. The result is applied directly through the
                // listener below, not through EventBus.
                final SteppedTimePickerDialog timePickerDialog = SteppedTimePickerDialog.newInstance(
                        mCrono.getStartHour(), mCrono.getStartMinute());
                timePickerDialog.setOnTimeSetListener(new SteppedTimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(int hourOfDay, int minute) {
                        mCrono.setStartTime(hourOfDay, minute);
                        updateUI();
                    }
                });
                timePickerDialog.show(getChildFragmentManager(), DIALOG_TAG);
            }
        });

        endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final SteppedTimePickerDialog timePickerDialog = SteppedTimePickerDialog.newInstance(
                        mCrono.getEndHour(), mCrono.getEndMinute());
                timePickerDialog.setOnTimeSetListener(new SteppedTimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(int hourOfDay, int minute) {
                        mCrono.setEndTime(hourOfDay, minute);
                        updateUI();
                    }
                });
                timePickerDialog.show(getChildFragmentManager(), DIALOG_TAG);
            }
        });

        days.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checkbox clicks in the dialog below reach this fragment's onClick, which edits
                // this list.
                mSelectedItems = mCrono.getDaysIntegerList();

                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.stoves_crono_set_days)
                        .setMultiChoiceItems(R.array.days_array,
                                mCrono.getDaysBoolArray(), StoveCronoDetailsFragment.this)
                        .setPositiveButton(R.string.ok_capital, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The list is applied only in the matching onEvent handler, and
                                // Cancel posts nothing.
                                EventBus.getDefault().post(new EventCronoDaysDialogResult());
                            }
                        }).setNegativeButton(R.string.cancel_capital, null).show();
            }
        });

        discard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves without saving. The database only changes after a successful save.
                getFragmentManager().popBackStack();
            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveCrono();
            }
        });
    }

    private void saveCrono() {
        // Hides the form until one of the callbacks calls showContent or leaves the screen.
        showProgress();
        NordicaAPIManager.getInstance(getActivity())
                .setStoveCrono(DatabaseManager.getInstance(getActivity()).getUserToken(), mMac, mCrono.getId(),
                        mCrono.getName(), (int)mCrono.getTemp(), mCrono.getStartTime(), mCrono.getEndTime(),
                        mCrono.getDays(), mCrono.isEnabled(), new ResultCallback<List<StoveCrono>>() {
                    @Override
                    public void onSuccess(List<StoveCrono> stoveCronoList, int resultCode) {
                        // The reply can arrive after the fragment is detached, when getActivity
                        // and getString are not usable. In that case only the views are reset.
                        if (isAdded()) {
                            FragmentActivity ctx = getActivity();
                            // Stores the server's returned list, so local data reflects what the
                            // stove accepted.
                            DatabaseManager.getInstance(ctx).createOrUpdateCronoList(stoveCronoList);
                            // popBackStack throws once the state has been saved, so when the
                            // fragment is no longer started the form is shown again instead.
                            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
                                getFragmentManager().popBackStack();
                            else
                                showContent();
                            // Tells other subscribers to reload their crono lists from the
                            // database just updated.
                            EventBus.getDefault().post(new EventUpdateCronoList());
                            // Uses ctx captured above, so the dialog is shown on the activity that
                            // held the fragment.
                            NordicaUtils.showSuccessDialog(ctx, getString(R.string.richiesta_salvaCrono_completo));
                        } else
                            showContent();
                    }

                    @Override
                    public void onError(int error) {
                        // Runs before the isAdded check, so the form reappears even when no dialog
                        // can be shown.
                        showContent();
                        if (isAdded()) {
                            StringBuilder msgBuilder = new StringBuilder(getResources().getString(R.string.richiesta_salvaCrono_fallito));
                            // The message is the generic failure text, a line break, then the text
                            // mapped from the error code.
                            msgBuilder.append(System.getProperty ("line.separator"))
                                    .append(getResources().getString(NordicaUtils.getErrorStringId(error)));
                            NordicaUtils.showFailureDialog(getActivity(), msgBuilder.toString());
                        }
                    }
                });
    }

    /**
     * Rewrites every view from mCrono. The enabled switch itself is never disabled, so the user
     * can turn a disabled entry back on.
     */
    private void updateUI() {
        cronoColor.setImageResource(mCrono.getColourResource());
        cronoName.setText(mCrono.getName());
        cronoEnabled.setChecked(mCrono.isEnabled());
        thermostat.setData(mCrono);
        thermostat.setEnabled(mCrono.isEnabled());
        startTime.setText(mCrono.formatStartTime());
        startTime.setEnabled(mCrono.isEnabled());
        endTime.setText(mCrono.formatEndTime());
        endTime.setEnabled(mCrono.isEnabled());
        days.setText(mCrono.formatDays(getResources()));
        days.setEnabled(mCrono.isEnabled());
    }

    public void onEvent(EventCronoTempDialogResult result) {
        // Applies the temperature picked in CronoTempPickerDialog.
        mCrono.setTemp(result.value);
        updateUI();
    }

    public void onEvent(EventCronoDaysDialogResult result) {
        // Set days
        mCrono.setDays(mSelectedItems);
        updateUI();
    }

    /**
     * which is the index of the clicked item in days_array, and isChecked is its new state.
     */
    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (isChecked) {
            // If the user checked the item, add it to the selected items
            mSelectedItems.add(which);
        } else if (mSelectedItems.contains(which)) {
            // Else, if the item is already in the array, remove it
            mSelectedItems.remove(Integer.valueOf(which));
        }
    }

    /**
     * Shows the progress view in place of the form while a request is pending.
     */
    private void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * Brings the form back and hides the progress view.
     */
    private void showContent() {
        progressLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }
}
