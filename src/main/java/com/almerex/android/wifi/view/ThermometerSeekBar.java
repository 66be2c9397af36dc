/*
 * A frame that lays a vertical seek bar over an image and maps an integer range min..max onto the
 * bar's 0-based progress by subtracting min, reporting min plus progress to the listener, if one
 * is set, along with touch start and stop. On each layout pass it scales fixed artwork
 * measurements to the view's height to place and size the bar. It saves the enabled flag, range
 * and value in its own SavedState and keeps its inner views from saving theirs, so a restore
 * replays the setters to rebuild the bar.
 */
package com.almerex.android.wifi.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.almerex.android.wifi.R;

public class ThermometerSeekBar extends FrameLayout implements SeekBar.OnSeekBarChangeListener {

    private static final String TAG = ThermometerSeekBar.class.getCanonicalName();

    /**
     * Thumb height in dp; onLayout multiplies it by screen density and halves it.
     */
    private static final float THUMB_HEIGHT_PX = 70;

    /**
     * Artwork height in its own pixels; the track begins 69 below the top and ends 162 above the
     * bottom, leaving 510 - 162 - 69 = 279 units.
     */
    private static final float TEMP_HEIGHT_PX = 510;
    private static final float SEEK_TOP_PX = 69;
    private static final float SEEK_BOTTOM_PX = 162;
    private static final float SEEK_HEIGHT_PX = TEMP_HEIGHT_PX - SEEK_BOTTOM_PX - SEEK_TOP_PX;

    VerticalSeekBar seekBar;

    ImageView background;
    private boolean mIsEnabled;
    private OnValueChangeListener mValueChangeListener;
    private int mMinValue;
    private int mMaxValue;

    public ThermometerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ThermometerSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public ThermometerSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public ThermometerSeekBar(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_termometer_seekbar, this, true);

        background = findViewById(R.id.background);
        seekBar = findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(this);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ThermometerSeekBar);

        // Min is set before max and value because both are stored relative to it; the defaults
        // give 0..100 at 0, and the enabled flag comes first to pick the starting thumb.
        setCustomEnabled(a.getBoolean(R.styleable.ThermometerSeekBar_tsb_enabled, true));
        setMin(a.getInt(R.styleable.ThermometerSeekBar_tsb_min, 0));
        setMax(a.getInt(R.styleable.ThermometerSeekBar_tsb_max, 100));
        setValue(a.getInt(R.styleable.ThermometerSeekBar_tsb_value, 0));
        a.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        float px_thumb_height = THUMB_HEIGHT_PX * density / 2;

        float scale = (float) getHeight() / TEMP_HEIGHT_PX; //tengo la altura de la barra, lo comparo con la real en la imagen

        //Setting the margins of SeekBar
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) seekBar.getLayoutParams();
        // For a view 1020 px tall the scale is 2; at density 3 px_thumb_height is 105, so this
        // margin is (int)(138 - 52.5) = 85 and the exact height set below is 558 + 105 = 663.
        lp.setMargins(0, (int) (scale * SEEK_TOP_PX - px_thumb_height / 2), 0, 0);

        //Refreshing the SeekBar
        int seekBarWidthMeasureSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.AT_MOST);
        // The added thumb height lets the thumb extend past both ends of the scaled track.
        int seekBarHeightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (scale * SEEK_HEIGHT_PX + px_thumb_height), MeasureSpec.EXACTLY);
        seekBar.measure(seekBarWidthMeasureSpec, seekBarHeightMeasureSpec);


        // Measuring first means the frame lays the bar out with its new size and margin in this
        // same pass.
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void setBackground(Drawable drawable) {
        // An XML background is set by the base View constructor, before init has made the image.
        if (background == null) {
            super.setBackground(drawable);
        } else {
            background.setImageDrawable(drawable);
        }
    }

    public boolean isCustomEnabled() {
        return mIsEnabled;
    }

    /**
     * Each call sets the bar's own flag and swaps its thumb: null_thumb when disabled,
     * termometro_thumb when enabled.
     */
    public void setCustomEnabled(boolean enabled) {
        this.mIsEnabled = enabled;
        seekBar.setCustomEnabled(mIsEnabled);
        if (!mIsEnabled) {
            seekBar.setThumb(getResources().getDrawable(R.drawable.null_thumb));
        } else {
            seekBar.setThumb(getResources().getDrawable(R.drawable.termometro_thumb));
        }
    }

    /**
     * With min 10, value 25 becomes progress 15; the bar clamps anything outside 0..max-min.
     */
    public void setValue(int value) {
        final int rel = value - mMinValue;
        seekBar.setProgress(rel);
    }

    public int getValue() {
        return seekBar.getProgress() + mMinValue;
    }

    public void setMin(int min) {
        mMinValue = min;
        updateSeekbarMax();
    }

    public void setMax(int max) {
        mMaxValue = max;
        updateSeekbarMax();
    }

    /**
     * The bar's max is the span of the range, recomputed whenever either end changes.
     */
    private void updateSeekbarMax() {
        seekBar.setMax(mMaxValue - mMinValue);
    }

    public void setOnValueChangeListener(OnValueChangeListener onValueChangeListener) {
        mValueChangeListener = onValueChangeListener;
    }

    /**
     * Progress only goes to the listener here, converted back to min plus progress.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
        if (mValueChangeListener != null) {
            mValueChangeListener.onValueChanged(seekBar, getValue(), fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (mValueChangeListener != null) {
            mValueChangeListener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mValueChangeListener != null) {
            mValueChangeListener.onStopTrackingTouch(seekBar);
        }
    }

    /**
     * Stores the absolute value rather than progress, together with the range and enabled flag, so
     * a restore can rebuild the same mapping.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.isCustomEnabled = mIsEnabled;

        savedState.minValue = mMinValue;
        savedState.maxValue = mMaxValue;
        savedState.value = getValue();

        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // State this class did not make goes to the parent unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        //begin boilerplate code so parent classes can restore state
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        // Replays the setters in init's order, min then max then value, so progress is computed
        // against the restored min: min 10, max 30, value 25 restores progress 15 of 20.
        setCustomEnabled(savedState.isCustomEnabled);

        setMin(savedState.minValue);
        setMax(savedState.maxValue);
        setValue(savedState.value);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {

        // Only this view's state goes into the shared container; the inner views, whose ids repeat
        // in every instance, would otherwise overwrite each other's entries, and SavedState
        // already carries their values.
        super.dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        super.dispatchThawSelfOnly(container);
    }

    public interface OnValueChangeListener {
        void onValueChanged(SeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }


    /**
     * The parcel holds the enabled flag as 1 or 0, then min, max and value; writeToParcel and the
     * parcel constructor must keep this same order.
     */
    static class SavedState extends BaseSavedState {
        /**
         * Lets the framework rebuild a SavedState from a parcel when the view hierarchy is
         * restored.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel parcel) {
                return new SavedState(parcel);
            }

            @Override
            public SavedState[] newArray(int i) {
                return new SavedState[i];
            }
        };
        boolean isCustomEnabled;
        int value;
        int minValue;
        int maxValue;

        private SavedState(Parcel in) {
            super(in);

            isCustomEnabled = in.readInt() == 1;
            minValue = in.readInt();
            maxValue = in.readInt();
            value = in.readInt();
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);

            out.writeInt(isCustomEnabled ? 1 : 0);

            out.writeInt(minValue);
            out.writeInt(maxValue);
            out.writeInt(value);
        }
    }

}
