/*
 * Asks the user for a time of day on a picker whose minutes move in steps of ten, then hands the
 * result to a listener. newInstance stores the starting hour and minute in the fragment arguments,
 * onCreate reads them, and onCreateDialog binds the picker and loads them into it. Unlike the
 * temperature dialogs, the result goes directly to the OnTimeSetListener registered through
 * setOnTimeSetListener rather than through the EventBus.
 */
package com.almerex.android.wifi.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

import com.almerex.android.wifi.R;
import com.almerex.android.wifi.view.SteppedTimePicker;

public class SteppedTimePickerDialog extends DialogFragment implements SteppedTimePicker.OnTimeChangedListener  {
	
	private static final String KEY_HOUR = "hour";
	private static final String KEY_MINUTE = "minute";
	
	/**
	 * Minute increment passed to the picker, in minutes.
	 */
	private static final int STEP_SIZE = 10;
	
	/**
	 * Kept only in this field, not in the arguments, so a fragment recreated by the system has no
	 * listener until one is set again; the OK handler then does nothing.
	 */
	private OnTimeSetListener mTimeSetCallback;
	private int mInitialHourOfDay;
	private int mInitialMinute;
	
	SteppedTimePicker mTimePicker;
	
    public interface OnTimeSetListener {

        /**
         * @param hourOfDay  The hour that was set.
         * @param minute     The minute that was set.
         */
        void onTimeSet(int hourOfDay, int minute);
    }
	
	public static SteppedTimePickerDialog newInstance(int initialHourOfDay, int initialMinute) {
		SteppedTimePickerDialog f = new SteppedTimePickerDialog();

        Bundle args = new Bundle();
        args.putInt(KEY_HOUR, initialHourOfDay);
        args.putInt(KEY_MINUTE, initialMinute);
        f.setArguments(args);

        return f;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mInitialHourOfDay = getArguments().getInt(KEY_HOUR);
		this.mInitialMinute = getArguments().getInt(KEY_MINUTE);
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    	LayoutInflater inflater = getActivity().getLayoutInflater();
        
        View layoutView = inflater.inflate(R.layout.dialog_stepped_time_picker, null);
        
        ButterKnife.inject(this, layoutView);
        
        this.mTimePicker.setMinuteStepSize(SteppedTimePickerDialog.STEP_SIZE);
        this.mTimePicker.setCurrentHour(this.mInitialHourOfDay);
        this.mTimePicker.setCurrentMinute(this.mInitialMinute);
        // The result is read from the picker when OK is pressed, not collected from change
        // callbacks.
        this.mTimePicker.setOnTimeChangedListener(this);
        
        //
        // Build dialog
        //
        
        builder	.setTitle(R.string.stoves_crono_set_time)
        		.setView(layoutView)
        		.setPositiveButton(R.string.ok_capital, new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int id) {
            	   // The null check lets OK work without any listener; the dialog still closes.
            	   if (SteppedTimePickerDialog.this.mTimeSetCallback != null) {
	            	   SteppedTimePickerDialog.this.mTimeSetCallback.onTimeSet(mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
            	   }
               }
           })
           .setNegativeButton(R.string.cancel_capital, null);
        
        return builder.create();
    }

	@Override
	public void onTimeChanged(SteppedTimePicker view, int hourOfDay, int minute) {
		
	}
	
    public void setOnTimeSetListener(SteppedTimePickerDialog.OnTimeSetListener callback) {
    	this.mTimeSetCallback = callback;
    }
}
