/*
 * A 24-hour time picker built from two inflated NumberPickers: hours 0..23 shown zero-padded, and
 * minutes as an index into labels spaced by a step size. Because the minutes picker holds an
 * index, minutes are multiplied by the step when read and divided by it when set. Wrapping the
 * minutes past either end moves the hour by one, and each user change in either picker, as well as
 * each setCurrentHour or setCurrentMinute call that changes a value, notifies the listener, if one
 * is set. Injection in init fills both picker fields before any of this runs.
 */
package com.almerex.android.wifi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import butterknife.ButterKnife;

import com.almerex.android.wifi.R;

public class SteppedTimePicker extends FrameLayout {

//<editor-fold> Properties
    private static final int MINUTES_IN_AN_HOUR = 60;
    /**
     * Package-private so the generated injector can assign them; both stay null until init injects
     * them.
     */
    NumberPicker mHoursPicker;
    NumberPicker mMinutesPicker;
    private int mMinuteStepSize;
    private boolean mIsEnabled = true;
    private OnTimeChangedListener mOnTimeChangedListener;
//</editor-fold>

    public SteppedTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_stepped_timepicker, this, true);
        // Must come before the listener and range setup below, which dereference both pickers.
        ButterKnife.inject(this, view);

        mHoursPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int old, int newValue) {
                onTimeChanged();
            }
        });

        mHoursPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int i) {
                return String.format("%02d", i);
            }
        });

        mHoursPicker.setMinValue(0);
        mHoursPicker.setMaxValue(23);

        mMinutesPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int old, int newValue) {
                int minValue = mMinutesPicker.getMinValue();
                int maxValue = mMinutesPicker.getMaxValue();
                // Wrapping from the last minute label to the first, e.g. 45 to 00 with step 15,
                // moves the hour forward; the reverse wrap moves it back.
                if (old == maxValue && newValue == minValue) { //Tengo el último minuto y sumo
                    int hour = mHoursPicker.getValue();
                    // NumberPicker.setValue does not fire the hours listener, so the single
                    // onTimeChanged call below reports both changes.
                    mHoursPicker.setValue(++hour);
                } else {
                    if (old == minValue && newValue == maxValue) { //Tengo x:00 y disminuyo
                        int hour = mHoursPicker.getValue();
                        mHoursPicker.setValue(--hour);
                    }
                }
                onTimeChanged();
            }
        });

        // Step 1 gives 60 labels, 00 to 59.
        setMinuteStepSize(1);

    }

    /**
     * Reads both values back from the pickers, so the reported minute is always a multiple of the
     * step.
     */
    private void onTimeChanged() {
        if (mOnTimeChangedListener != null) {
            mOnTimeChangedListener.onTimeChanged(this, getCurrentHour(), getCurrentMinute());
        }
    }

    //<editor-fold> Setters
    @Override
    public void setEnabled(boolean enabled) {
        // mIsEnabled starts true, as a new view is enabled, so only a change reaches the pickers.
        if (mIsEnabled == enabled) {
            return;
        }
        super.setEnabled(enabled);
        mMinutesPicker.setEnabled(enabled);
        mHoursPicker.setEnabled(enabled);
        mIsEnabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return mIsEnabled;
    }

    public void setMinuteStepSize(int minuteStepSize) {
        //Todo improve me to guarantee that it devides 60
        mMinuteStepSize = minuteStepSize;
        // Integer division sets the label count: step 15 gives 4 labels 00, 15, 30, 45; step 7
        // gives 8 labels ending at 49, so minutes 56 to 59 cannot be picked; step 0 throws
        // ArithmeticException.
        int size = MINUTES_IN_AN_HOUR / minuteStepSize;
        String[] values = new String[size];
        for (int i = 0; i < size; i++) {
            values[i] = String.format("%02d", i * minuteStepSize);
        }
        // The old entries go first, so a larger range is never set against a shorter array.
        mMinutesPicker.setDisplayedValues(null);
        mMinutesPicker.setMinValue(0);
        mMinutesPicker.setMaxValue(size - 1);
        mMinutesPicker.setDisplayedValues(values);
    }

    public void setCurrentHour(Integer hour) {
        setCurrentHour(hour, true);
    }

    private void setCurrentHour(Integer hour, boolean callTimeChanged) {
        if (hour == null || hour.equals(getCurrentHour())) { //Skip if no info or unchanged
            return;
        }

        mHoursPicker.setValue(hour);

        if (callTimeChanged) {
            onTimeChanged();
        }
    }

    public Integer getCurrentHour() {
        return mHoursPicker.getValue();
    }

    public void setCurrentMinute(Integer minute) {
        setCurrentMinute(minute, true);
    }

    private void setCurrentMinute(Integer minute, boolean callTimeChanged) {
        if (minute == null || minute.equals(getCurrentMinute())) {
            return;
        }

        //todo find a way to set exact values
        mMinutesPicker.setValue( minute / mMinuteStepSize);

        if (callTimeChanged) {
            onTimeChanged();
        }
    }

    public Integer getCurrentMinute() {
        // Converts the picker's index back to minutes: index 2 with step 15 is 30.
        return mMinutesPicker.getValue() * mMinuteStepSize;
    }

    public void setOnTimeChangedListener(OnTimeChangedListener l) {
        this.mOnTimeChangedListener = l;
    }

    //</editor-fold>

    public interface OnTimeChangedListener {
        void onTimeChanged(SteppedTimePicker view, int hour, int minute);
    }
}
