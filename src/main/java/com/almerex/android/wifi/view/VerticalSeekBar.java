/*
 * Turns a stock SeekBar upright: measuring and size changes swap width and height, drawing rotates
 * the canvas a quarter turn, and touches set progress from the vertical position, with the top as
 * the maximum. setCustomEnabled switches touch handling on or off.
 */
package com.almerex.android.wifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {

    private boolean mIsVerticalEnabled;

    public VerticalSeekBar(Context context) {
        super(context);
        mIsVerticalEnabled = true;
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mIsVerticalEnabled = true;
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIsVerticalEnabled = true;
    }

    /**
     * Passes the sizes swapped so the parent lays out its track along the view's height.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    /**
     * Measures as if rotated, then swaps the result, so a bar measured w by h occupies h by w.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec,
                                          int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas c) {
        // A quarter turn counterclockwise plus a shift by the height puts the bar's left end at
        // the bottom and its right end at the top.
        c.rotate(-90);
        c.translate(-getHeight(), 0);

        super.onDraw(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returns false while disabled, so the event is not consumed here.
        if (!isCustomEnabled()) return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                updateProgress(event);
                break;

            case MotionEvent.ACTION_UP:
                updateProgress(event);
                break;

            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                updateProgress(event);
                break;

            case MotionEvent.ACTION_MOVE:
                updateProgress(event);
                break;
        }
        return true;
    }

    private void updateProgress(MotionEvent event) {
        // Progress is the max minus the touch's share of the height: with max 100, height 200 and
        // y 50, that is 100 minus 25, giving 75. Touches past either end produce values that
        // setProgress clamps.
        setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    public void setCustomEnabled(boolean b) {
        mIsVerticalEnabled = b;
    }

    public boolean isCustomEnabled() {
        return mIsVerticalEnabled;
    }
}
