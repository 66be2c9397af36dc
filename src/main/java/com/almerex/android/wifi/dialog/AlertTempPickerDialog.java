/*
 * Shows a dialog where the user picks a temperature threshold for a low or high temperature alarm,
 * then broadcasts the choice. newInstance packs the alarm code and starting value into fragment
 * arguments, and onCreate reads them back. onCreateDialog inflates the layout, binds its views,
 * sets up the picker in whole degrees between the alarm bounds and wires the OK button. The result
 * leaves through the default EventBus as EventAlertTempDialogResult, so callers subscribe to that
 * event instead of getting a return value.
 */
package com.almerex.android.wifi.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

import com.almerex.android.wifi.R;
import com.almerex.android.wifi.constant.AlarmCode;
import com.almerex.android.wifi.constant.Constants;
import com.almerex.android.wifi.eventbus.main.EventAlertTempDialogResult;

import de.greenrobot.event.EventBus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AlertTempPickerDialog extends DialogFragment {
	
	private static final String KEY_ALARM_CODE = "KEY_ALARM_CODE";
	private static final String KEY_CURRENT_VALUE = "KEY_CURRENT_VALUE";
	
	private AlarmCode mAlarmCode;
	private int mCurrentValue;
	
	TextView alarmDescriptionTextView;
	NumberPicker alarmValueNumberPicker;
	
	/**
	 * Use this factory rather than the constructor: onCreate reads both values from the arguments,
	 * and a fragment built without them fails there. Arguments also survive the fragment being
	 * recreated by the system.
	 */
	public static AlertTempPickerDialog newInstance(AlarmCode alarmCode, int currentValue) {
		AlertTempPickerDialog f = new AlertTempPickerDialog();

        Bundle args = new Bundle();
        args.putInt(KEY_ALARM_CODE, alarmCode.getValue());
        args.putInt(KEY_CURRENT_VALUE, currentValue);
        f.setArguments(args);

        return f;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mAlarmCode = AlarmCode.valueOf(getArguments().getInt(KEY_ALARM_CODE));
		this.mCurrentValue = getArguments().getInt(KEY_CURRENT_VALUE);
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	Resources resources = getResources();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    	LayoutInflater inflater = getActivity().getLayoutInflater();
        
        View layoutView = inflater.inflate(R.layout.dialog_alert_temperature, null);
        
        // Must run before any picker or text view access below, since this call is what assigns
        // those fields.
        ButterKnife.inject(this, layoutView);
        
        this.alarmValueNumberPicker.setFormatter(new NumberPicker.Formatter() {
			
			@Override
			public String format(int value) {
				// Example: a value of 21 is displayed as "21°C".
				return value + "°C";
			}
		});
        
        this.alarmValueNumberPicker.setMinValue(Constants.MIN_ALARM_TEMP);
        this.alarmValueNumberPicker.setMaxValue(Constants.MAX_ALARM_TEMP);
        this.alarmValueNumberPicker.setValue(this.mCurrentValue);
        this.alarmValueNumberPicker.setWrapSelectorWheel(false);
        
        // Calls the hidden changeValueByOne through reflection; failures are ignored.
        try {
    		Method m = this.alarmValueNumberPicker.getClass().getDeclaredMethod("changeValueByOne", boolean.class);
    		m.setAccessible(true);
    		m.invoke(this.alarmValueNumberPicker, true);
    	} catch (NoSuchMethodException | IllegalArgumentException | IllegalAccessException | InvocationTargetException nsme) {}
        
        // LOW_TEMP and HIGH_TEMP each get their own description; any other code leaves the text as
        // the layout defines it.
        switch (mAlarmCode) {
		case LOW_TEMP:
			this.alarmDescriptionTextView.setText(resources.getString(R.string.stove_alert_dialog_below_temp) );
			break;
		case HIGH_TEMP:
			this.alarmDescriptionTextView.setText(resources.getString(R.string.stove_alert_dialog_above_temp) );
			break;
		default:
			break;
		}
        
        //
        // Build dialog
        //
        
        builder	.setTitle(R.string.avvisami_quando)
        		.setView(layoutView)
        		.setPositiveButton(R.string.ok_capital, new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int id) {
            	   // Reads the picker at click time, so the posted value is whatever the user left
            	   // selected, paired with the alarm code taken from the arguments.
            	   EventBus.getDefault().post(new EventAlertTempDialogResult(mAlarmCode, alarmValueNumberPicker.getValue() ));
               }
           })
           .setNegativeButton(R.string.cancel_capital, null);
        
        return builder.create();
    }

}
