/*
 * A frame that lays a vertical seek bar over an image and maps an integer range min..max onto the
 * bar's 0-based progress by subtracting min. Each progress change sets the image's drawable level
 * to the raw progress, then hands the mapped value to the listener, if one is set; touch start and
 * stop are passed through as well. On each layout pass it scales fixed artwork measurements to the
 * view's height to place and size the bar. Styled attributes read at construction give the enabled
 * flag, min, max and value.
 */
package com.almerex.android.wifi.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.almerex.android.wifi.R;

public class PowerSeekBar extends FrameLayout implements SeekBar.OnSeekBarChangeListener {

    /**
     * Thumb height in dp; onLayout multiplies it by screen density and halves it, so 70 at density
     * 2 gives 70 px.
     */
    private static final float THUMB_HEIGHT_PX = 70;

    /**
     * Height of the artwork in its own pixels; the track starts 27 below its top and stops 109
     * above its bottom, so the track is 557 - 109 - 27 = 421 units long.
     */
    private static final float TEMP_HEIGHT_PX = 557;
    private static final float SEEK_TOP_PX = 27;
    private static final float SEEK_BOTTOM_PX = 109;
    private static final float SEEK_HEIGHT_PX = TEMP_HEIGHT_PX - SEEK_BOTTOM_PX - SEEK_TOP_PX;
    VerticalSeekBar seekBar;
    ImageView background;
    private boolean mIsEnabled;
    private OnValueChangeListener mValueChangeListener;
    private int mMinValue;
    private int mMaxValue;
    private int mValue;

    public PowerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PowerSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public PowerSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public PowerSeekBar(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Runs from every constructor after the super call, and must finish before anything touches
     * seekBar, which is null until the layout is inflated.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_power_seekbar, this, true);

        background = findViewById(R.id.background);
        seekBar = findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(this);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ThermometerSeekBar);

        // Min must be set before max and value, since setMax and setValue both work relative to
        // mMinValue. The defaults give range 1..5 with value 1, which is progress 0.
        setCustomEnabled(a.getBoolean(R.styleable.ThermometerSeekBar_tsb_enabled, true));
        setMin(a.getInt(R.styleable.ThermometerSeekBar_tsb_min, 1));
        setMax(a.getInt(R.styleable.ThermometerSeekBar_tsb_max, 5));
        setValue(a.getInt(R.styleable.ThermometerSeekBar_tsb_value, 1));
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
        // Half of px_thumb_height is taken off the top so the thumb's centre can reach the top of
        // the scaled track; for a view 1114 px tall (scale 2) at density 2 (px_thumb_height 70),
        // the margin is 2*27 - 35 = 19 and the height set below is 2*421 + 70 = 912.
        lp.setMargins(0, (int) (scale * SEEK_TOP_PX - px_thumb_height / 2), 0, 0);

        //Refreshing the SeekBar
        int seekBarWidthMeasureSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.AT_MOST);
        // The added px_thumb_height leaves room for the thumb past both ends of the track, while
        // the width is capped by lp.width.
        int seekBarHeightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (scale*SEEK_HEIGHT_PX + px_thumb_height), MeasureSpec.EXACTLY);
        seekBar.measure(seekBarWidthMeasureSpec, seekBarHeightMeasureSpec);

        // The bar is measured and its margin set before the frame positions its children, so this
        // same pass uses the new size and offset.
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

    public void setCustomEnabled(boolean enabled) {
        this.mIsEnabled = enabled;
        seekBar.setCustomEnabled(mIsEnabled);
        if (!mIsEnabled) {
            seekBar.setThumb(getResources().getDrawable(R.drawable.null_thumb));
        }
    }

    /**
     * Shifts into the bar's 0-based progress: with min 1, value 3 becomes progress 2, and the bar
     * clamps results outside 0..max-min.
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
     * The bar's max is the span of the range, so 1..5 gives progress 0..4; setMin and setMax both
     * recompute it.
     */
    private void updateSeekbarMax() {
        seekBar.setMax(mMaxValue - mMinValue);
    }

    public void setOnValueChangeListener(OnValueChangeListener onValueChangeListener) {
        mValueChangeListener = onValueChangeListener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The image level follows raw progress, so the drawable sees 0..(max-min), not the mapped
        // value.
        background.setImageLevel(progress);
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

    public interface OnValueChangeListener {
        void onValueChanged(SeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

}
