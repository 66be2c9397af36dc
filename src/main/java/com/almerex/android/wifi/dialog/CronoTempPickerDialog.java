/*
 * Lets the user pick a temperature between caller-supplied bounds and broadcasts it on the default
 * EventBus as EventCronoTempDialogResult. newInstance stores the current value and both bounds in
 * the fragment arguments, onCreate copies them into fields, and onCreateDialog builds the picker
 * from those fields. It reuses the alarm temperature layout but hides that layout's description,
 * so only the title and the picker show.
 */
package com.almerex.android.wifi.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

import com.almerex.android.wifi.R;
import com.almerex.android.wifi.eventbus.main.EventCronoTempDialogResult;

import de.greenrobot.event.EventBus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CronoTempPickerDialog extends DialogFragment {
	
	private static final String KEY_CURRENT_VALUE = "KEY_CURRENT_VALUE";
	private static final String KEY_MIN_VALUE = "KEY_MIN_VALUE";
	private static final String KEY_MAX_VALUE = "KEY_MAX_VALUE";
	
	private int mCurrentValue;
	private int mMinValue;
	private int mMaxValue;
	
	TextView descriptionTextView;
	NumberPicker tempNumberPicker;
	
	/**
	 * onCreate reads all three values from these arguments, so a fragment constructed directly,
	 * without this factory, has no arguments and fails in onCreate.
	 */
	public static CronoTempPickerDialog newInstance(int currentValue, int minTemp, int maxTemp) {
		CronoTempPickerDialog f = new CronoTempPickerDialog();

        Bundle args = new Bundle();
        args.putInt(KEY_CURRENT_VALUE, currentValue);
        args.putInt(KEY_MIN_VALUE, minTemp);
        args.putInt(KEY_MAX_VALUE, maxTemp);
        f.setArguments(args);

        return f;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mCurrentValue = getArguments().getInt(KEY_CURRENT_VALUE);
		this.mMinValue = getArguments().getInt(KEY_MIN_VALUE);
		this.mMaxValue = getArguments().getInt(KEY_MAX_VALUE);
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    	LayoutInflater inflater = getActivity().getLayoutInflater();
        
        View layoutView = inflater.inflate(R.layout.dialog_alert_temperature, null);
        
        ButterKnife.inject(this, layoutView);
        
        // Shows each whole value with a degree suffix, for example 18 as "18°C".
        this.tempNumberPicker.setFormatter(new NumberPicker.Formatter() {			
			@Override
			public String format(int value) {
				return value + "°C";
			}
		});  
        
        // Bounds come from the caller, unlike the alarm dialog's fixed constants; for example
        // newInstance(20, 7, 30) offers values from 7°C to 30°C.
        this.tempNumberPicker.setMinValue(this.mMinValue);
        this.tempNumberPicker.setMaxValue(this.mMaxValue);
        this.tempNumberPicker.setValue(this.mCurrentValue);
        this.tempNumberPicker.setWrapSelectorWheel(false);
        
        // Calls the hidden changeValueByOne through reflection; failures are ignored.
        try {
    		Method m = this.tempNumberPicker.getClass().getDeclaredMethod("changeValueByOne", boolean.class);
    		m.setAccessible(true);
    		m.invoke(this.tempNumberPicker, true);
    	} catch (NoSuchMethodException | IllegalArgumentException | IllegalAccessException | InvocationTargetException nsme) {}
        
        // GONE rather than INVISIBLE, so the hidden text takes no space in the dialog.
        descriptionTextView.setVisibility(View.GONE);
        
        //
        // Build dialog
        //
        
        builder	.setTitle(R.string.stoves_crono_set_temp)
        		.setView(layoutView)
        		.setPositiveButton(R.string.ok_capital, new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int id) {
            	   // The event carries only the picked value, with no bounds or other context from
            	   // this dialog.
            	   EventBus.getDefault().post(new EventCronoTempDialogResult(tempNumberPicker.getValue() ));
               }
           })
           .setNegativeButton(R.string.cancel_capital, null);
        
        return builder.create();
    }

}
