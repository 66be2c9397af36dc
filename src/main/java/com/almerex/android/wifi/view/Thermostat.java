/*
 * Draws a circular schedule dial: a shared background bitmap, a grey full ring, one colored arc
 * per schedule entry from its start step to its end step, and centered text such as a temperature.
 * A full turn is split into 144 time steps, with step 0 at the top and steps running clockwise.
 * Callers pass entries in through a setData overload, which also decides whether the dial is
 * dimmed and whether arcs are filtered by day. onLayout derives all sizes from the measured
 * square, onDraw places the two drag thumbs for the first entry, and onTouchEvent hit-tests those
 * thumbs and drags that entry's start or end, reporting each change to the listener.
 */
package com.almerex.android.wifi.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.almerex.android.wifi.R;
import com.almerex.android.wifi.constant.Constants;
import com.almerex.android.wifi.database.bean.StoveCrono;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class Thermostat extends View {

    private static final String TAG = "com.almerex.android.wifi.view.Thermostat";
    /**
     * Steps per full turn; getAngle and getTime use it to convert between steps and degrees, so 36
     * steps is a quarter turn.
     */
    private static final float TIME_STEPS = 144f;
    /**
     * Number of arc colors and paints; an entry's id indexes them, so ids must lie in 0 to 3.
     */
    private static final int THERMOSTATS_COUNT = 4;
    /**
     * These sizes are for a 480 px tall background; onLayout scales them by the real side over
     * BKG_HEIGHT_PX.
     */
    private static final float AVAILABLE_TEXT_WIDTH_XHDPI_PX = 330;
    private static final int THUMB_DIM_XHDPI_PX = 120;
    private static final int STROKE_WIDTH_XHDPI_PX = 18;
    private static final int RING_TOP_XHDPI_PX = 65;
    private static final int RING_BOTTOM_XHDPI_PX = 63;
    private static final int RING_RIGHT_XHDPI_PX = 63;
    private static final int RING_LEFT_XHDPI_PX = 64;
    private static final int BKG_HEIGHT_PX = 480;

    private int[] mColors;
    private RectF mArcRect;
    private Rect mOriginalBkgDimension;
    private Rect mCanvasRect;
    private Paint[] mArcPaints;
    private Paint mBkgArcPaint;
    private TextPaint mTextPaint;
    /**
     * Dial center, set in onDraw and read by getTouchDegrees, so touch angles use the center from
     * the last draw.
     */
    private int mCenterX;
    private int mCenterY;
    /**
     * Which thumb a drag holds; set on down over a thumb and cleared on up or cancel.
     */
    private boolean mIsTrackingStartThumb;
    private boolean mIsTrackingEndThumb;
    /**
     * Hit areas of the first entry's thumbs, rebuilt on each draw; until a draw with entries they
     * stay empty and no touch lands on them.
     */
    private RectF mStartThumbRect;
    private RectF mEndThumbRect;
    private float mThumbScaledSize;
    private OnTimeChangedListener mTimeChangedListener;
    private String mText;
    private float mTextSize;
    private int mArcRadius;

    private List<StoveCrono> mCronos;
    /**
     * When false the dial is drawn at reduced opacity and touches are not handled.
     */
    private boolean mIsCronoEnabled;
    private float mAvailableTextWidth;
    /**
     * True when mDay holds a real day; only entries enabled on that day then get an arc.
     */
    private boolean mIsFilteringOnDays;
    /**
     * Integer.MIN_VALUE means no day; any other value also turns off thumb dragging.
     */
    private int mDay;
    private boolean mShowBackground;
    private boolean mIsTrackClickable;

    public interface OnTimeChangedListener {
        void onTimeChanged(Thermostat sender, StoveCrono crono);
    }

    /**
     * Keeps the decoded background in a WeakReference shared by all instances, so it is decoded
     * again only after the garbage collector has freed it.
     */
    private static class BackgroundCache {

        private static WeakReference<Bitmap> mBkgWr;

        /**
         * Synchronized so two callers can't both find the reference empty and decode twice.
         */
        public static synchronized Bitmap getBkg(Resources r) {

            Bitmap bkg = null;

            if (mBkgWr != null) {
                bkg = mBkgWr.get();
            }

            if (bkg == null) {
                bkg = BitmapFactory.decodeResource(r, R.drawable.crono);
                mBkgWr = new WeakReference<>(bkg);
            }

            return bkg;

        }

    }

    /**
     * Reads the background only for its pixel bounds, which later serve as the source rectangle
     * when it is drawn; all sizes come later from onLayout.
     */
    public Thermostat(final Context context, AttributeSet attrs) {
        super(context, attrs);

        Bitmap bkg = BackgroundCache.getBkg(getResources());
        mOriginalBkgDimension = new Rect(0, 0, bkg.getWidth(), bkg.getHeight());
        mColors = new int[THERMOSTATS_COUNT];
        mColors[0] = context.getResources().getColor(R.color.chrono_red);
        mColors[1] = context.getResources().getColor(R.color.chrono_blue);
        mColors[2] = context.getResources().getColor(R.color.chrono_green);
        mColors[3] = context.getResources().getColor(R.color.chrono_yellow);
        mCronos = new ArrayList<>();
        mArcRect = new RectF();
        mStartThumbRect = new RectF();
        mEndThumbRect = new RectF();
        mCanvasRect = new Rect();
        mBkgArcPaint = new Paint();
        mArcPaints = new Paint[THERMOSTATS_COUNT];

        for (int i = 0; i < THERMOSTATS_COUNT; i++)
            mArcPaints[i] = new Paint();

        mIsFilteringOnDays = false;
        mDay = Integer.MIN_VALUE;

        // Background and track clickability default to true, text size falls back to
        // R.dimen.text_micro, and a null text means nothing is drawn in the middle.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Thermostat);
        mShowBackground = a.getBoolean(R.styleable.Thermostat_th_showBackground, true);
        mText = a.getString(R.styleable.Thermostat_th_text);
        mTextSize = a.getDimension(R.styleable.Thermostat_th_textSize, context.getResources().getDimension(R.dimen.text_micro));
        mIsTrackClickable = a.getBoolean(R.styleable.Thermostat_th_trackClickable, true);

        a.recycle();

        mTextPaint = new TextPaint();
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(context.getResources().getColor(R.color.text_black));
        mTextPaint.setAntiAlias(true);

    }

    /**
     * Uses the background's own size unless the parent dictates otherwise, then takes the smaller
     * side for both dimensions, so the view is always square.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Bitmap bkg = BackgroundCache.getBkg(getResources());
        int intrinsicWidth = bkg.getWidth();
        int intrinsicHeight = bkg.getHeight();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int chosenWidth = chooseDimension(widthMode, widthSize, intrinsicWidth);
        int chosenHeight = chooseDimension(heightMode, heightSize, intrinsicHeight);

        int chosenDimension = Math.min(chosenWidth, chosenHeight);

        setMeasuredDimension(chosenDimension, chosenDimension);

    }

    /**
     * AT_MOST caps the bitmap size at the limit, EXACTLY takes the limit as is, and UNSPECIFIED or
     * any other mode keeps the bitmap size.
     */
    private int chooseDimension(int mode, int size, int intrinsicSize) {
        switch (mode) {
            case MeasureSpec.AT_MOST:
                return Math.min(intrinsicSize, size);
            case MeasureSpec.EXACTLY:
                return size;
            case MeasureSpec.UNSPECIFIED:
            default:
                return intrinsicSize;
        }
    }

    /**
     * Scales each design size by the square side over 480: with a 240 px side the factor is 0.5,
     * giving a 9 px stroke, 60 px thumbs and a 32.5 px top ring inset, with padding subtracted on
     * top.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int d = Math.min(getWidth(), getHeight());
        float scaleFactor = ((float) d) / BKG_HEIGHT_PX;
        float strokeWidth = STROKE_WIDTH_XHDPI_PX * scaleFactor;

        mCanvasRect.set(getPaddingLeft(), getPaddingTop(), d - getPaddingRight(), d - getPaddingBottom());

        for (int i = 0; i < THERMOSTATS_COUNT; i++) {
            mArcPaints[i].setStyle(Paint.Style.STROKE);
            mArcPaints[i].setAntiAlias(true);
            mArcPaints[i].setStrokeWidth(strokeWidth);
            mArcPaints[i].setColor(mColors[i]);
        }

        mBkgArcPaint.setStyle(Paint.Style.STROKE);
        mBkgArcPaint.setAntiAlias(true);
        mBkgArcPaint.setStrokeWidth(strokeWidth);
        mBkgArcPaint.setColor(0xFFE0E0E0);

        mArcRect.set(RING_LEFT_XHDPI_PX * scaleFactor + getPaddingLeft(), RING_TOP_XHDPI_PX * scaleFactor + getPaddingTop(), d - RING_RIGHT_XHDPI_PX * scaleFactor - getPaddingRight(), d - RING_BOTTOM_XHDPI_PX * scaleFactor - getPaddingBottom());
        // Half the ring box height is the radius the thumbs sit on.
        mArcRadius = (int) (mArcRect.height() / 2);
        mThumbScaledSize = THUMB_DIM_XHDPI_PX * scaleFactor;
        mAvailableTextWidth = AVAILABLE_TEXT_WIDTH_XHDPI_PX * scaleFactor - getPaddingRight() - getPaddingLeft();

        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // An alpha of 102 out of 255 draws everything after it at about 40 percent opacity.
        if (!mIsCronoEnabled) {
            canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), 102);
        }

        if (mShowBackground)
            canvas.drawBitmap(BackgroundCache.getBkg(getResources()), mOriginalBkgDimension, mCanvasRect, null);

        // Steps 0 to 144 give a 360 degree sweep from the top, the full grey track under the
        // colored arcs.
        drawArc(canvas, mBkgArcPaint, mArcRect, 0, 144);

        // Entries with the unavailable temperature get no arc; with a day filter, an entry must
        // also be enabled and enabled on mDay.
        for (StoveCrono crono : mCronos) {
            if (crono.getTemp() == Constants.CRONO_UNAVAILABLE_TEMP_VALUE)
                continue;

            if ((!mIsFilteringOnDays) || (crono.isEnabled() && crono.isEnabledInDay(mDay))) {
                drawArc(canvas, mArcPaints[crono.getId()], mArcRect, crono.getStartTime(), crono.getEndTime());
            }
        }

        // Only the first entry gets thumbs; getThumbPosition returns offsets, so each rectangle is
        // a thumb-sized square centered on the center plus that offset.
        if (mCronos.size() > 0) {

            mCenterY = getHeight() / 2;
            mCenterX = getHeight() / 2;

            PointF startThumbPos = getThumbPosition(mCronos.get(0).getStartTime());
            mStartThumbRect.set(mCenterX + startThumbPos.x - mThumbScaledSize / 2, mCenterY + startThumbPos.y - mThumbScaledSize / 2, mCenterX + startThumbPos.x + mThumbScaledSize / 2, mCenterY + startThumbPos.y + mThumbScaledSize / 2);

            PointF endThumbPos = getThumbPosition(mCronos.get(0).getEndTime());
            mEndThumbRect.set(mCenterX + endThumbPos.x - mThumbScaledSize / 2, mCenterY + endThumbPos.y - mThumbScaledSize / 2, mCenterX + endThumbPos.x + mThumbScaledSize / 2, mCenterY + endThumbPos.y + mThumbScaledSize / 2);

        }

        int xPos = canvas.getWidth() / 2;
        // Shifts the baseline by half of ascent plus descent so the text's visual middle sits on
        // the vertical center.
        int yPos = (int) ((canvas.getHeight() / 2) - ((mTextPaint.descent() + mTextPaint.ascent()) / 2));

        // Ellipsized to the width computed in onLayout so long text stays inside the ring.
        if (mText != null)
            canvas.drawText(TextUtils.ellipsize(mText, mTextPaint, mAvailableTextWidth, TextUtils.TruncateAt.END).toString(), xPos, yPos, mTextPaint);

    }

    /**
     * Dragging works only when the dial is enabled, has no day filter and the track is clickable;
     * otherwise View handles the event. Returning true while a thumb is held keeps the rest of the
     * gesture coming here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!mIsCronoEnabled || mDay != Integer.MIN_VALUE || !mIsTrackClickable) {
            return super.onTouchEvent(event);
        }

        float xPos = event.getX();
        float yPos = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Stops a scrolling parent from taking the gesture before a thumb can be picked.
                getParent().requestDisallowInterceptTouchEvent(true);

                // The end thumb is tested first, so where both thumbs overlap the end one is
                // dragged.
                if (mEndThumbRect.contains(xPos, yPos)) {
                    mIsTrackingEndThumb = true;
                } else if (mStartThumbRect.contains(xPos, yPos)) {
                    mIsTrackingStartThumb = true;
                }

                break;

            case MotionEvent.ACTION_MOVE:

                if (mIsTrackingStartThumb) {
                    if (mCronos.size() > 0) {
                        // The touch angle is rounded to the nearest step: a touch straight right
                        // of center is 90 degrees, which becomes step 36.
                        mCronos.get(0).setStartTime(getTime(getTouchDegrees(xPos, yPos)));
                        if (mTimeChangedListener != null)
                            mTimeChangedListener.onTimeChanged(this, mCronos.get(0));
                        invalidate();
                    }
                } else if (mIsTrackingEndThumb) {
                    if (mCronos.size() > 0) {
                        mCronos.get(0).setEndTime(getTime(getTouchDegrees(xPos, yPos)));
                        if (mTimeChangedListener != null)
                            mTimeChangedListener.onTimeChanged(this, mCronos.get(0));
                        invalidate();
                    }
                }

                break;

            case MotionEvent.ACTION_UP:

                if (mIsTrackingStartThumb) {
                    mIsTrackingStartThumb = false;
                } else if (mIsTrackingEndThumb) {
                    mIsTrackingEndThumb = false;
                }

                break;

            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                // A cancelled drag ends as a lift does, so the next gesture starts with no thumb.
                mIsTrackingStartThumb = false;
                mIsTrackingEndThumb = false;
                break;
        }

        if (mIsTrackingEndThumb || mIsTrackingStartThumb)
            return true;

        return super.onTouchEvent(event);

    }

    /**
     * With start step 0 and end step 36 the arc runs from -90 to 0 degrees, top to three o'clock;
     * equal steps give a zero sweep and nothing is drawn.
     */
    private void drawArc(Canvas canvas, Paint arcPaint, RectF arcRect, int startTime, int endTime) {

        // The sweep is end angle minus start angle; an end before the start runs on through
        // midnight, so a full turn is added and the arc stays clockwise.
        int sweep = getAngle(endTime) - getAngle(startTime);
        canvas.drawArc(arcRect, getAngle(startTime), sweep < 0 ? sweep + 360 : sweep, false, arcPaint);

    }

    /**
     * Returns an offset from the dial center, not an absolute point; step 36 gives angle 0 and so
     * (radius, 0), truncated to whole pixels.
     */
    private PointF getThumbPosition(int time) {

        int angle = getAngle(time);
        PointF point = new PointF();

        point.set((int) (mArcRadius * Math.cos(Math.toRadians(angle))), (int) (mArcRadius * Math.sin(Math.toRadians(angle))));

        return point;
    }

    /**
     * An angle near 360 rounds to 144, which is folded to 143, so results stay in 0 to 143.
     */
    private int getTime(double angle) {
        int time = (int) Math.round((TIME_STEPS * angle) / 360f);

        if (time == TIME_STEPS)
            return (int) TIME_STEPS - 1;

        return time;
    }

    /**
     * Canvas angles start at three o'clock and grow clockwise, so subtracting 90 puts step 0 at
     * the top; step 72 gives 90, the bottom. Fractional degrees are truncated.
     */
    private int getAngle(int time) {
        return (int) ((360f * time) / TIME_STEPS) - 90;
    }

    // Angle of the touch point around the center, measured clockwise from the top, in [0, 360)
    private double getTouchDegrees(float xPos, float yPos) {

        float x = xPos - mCenterX;
        float y = yPos - mCenterY;

        // atan2 measures from the positive x axis with y pointing down; adding a quarter turn
        // makes the top 0, and only points in the upper-left quarter come out negative.
        double angle = Math.atan2(y, x) + Math.PI / 2.0f;

        angle = Math.toDegrees(angle);

        if (angle < 0) {
            angle += 360;
        }

        return angle;

    }


    /**
     * Keeps the caller's list itself, so thumb drags change entries in that list; the dial is
     * always drawn enabled. day is a day to filter on, or Integer.MIN_VALUE for none.
     */
    public void setData(List<StoveCrono> cronos, int day) {
        setData(cronos, day, false);
    }

    private void setData(List<StoveCrono> cronos, int day, boolean useCronoEnabled) {
        mCronos = cronos;
        mDay = day;

        // A single entry passed with useCronoEnabled sets the dimming from its enabled flag; every
        // other case enables the dial.
        if (useCronoEnabled && mCronos.size() == 1)
            mIsCronoEnabled = mCronos.get(0).isEnabled();
        else
            mIsCronoEnabled = true;

        if (mDay == Integer.MIN_VALUE)
            mIsFilteringOnDays = false;
        else
            mIsFilteringOnDays = true;

        invalidate();
    }

    /**
     * Wraps one entry in a new list and, unless its temperature is the no-temperature value, shows
     * it as a whole number of degrees Celsius; otherwise the previous text stays.
     */
    public void setData(StoveCrono crono, int day) {
        List<StoveCrono> cronos = new ArrayList<>();
        cronos.add(crono);
        mIsCronoEnabled = crono.isEnabled();
        if (crono.getTemp() != Constants.CRONO_NO_TEMP_VALUE)
            setTextInside(String.format("%d°C", (int) crono.getTemp()));
        setData(cronos, day, true);
    }

    /**
     * No day filter, so thumb dragging remains possible while the entry is enabled.
     */
    public void setData(StoveCrono crono) {
        setData(crono, Integer.MIN_VALUE);
    }

    /**
     * Id of the entry the thumbs drag, or 0 when there is none.
     */
    public int getCronoId() {
        if (mCronos != null && mCronos.size() > 0)
            return mCronos.get(0).getId();
        return 0;
    }

    private void setTextInside(String text) {
        mText = text;
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        mTimeChangedListener = listener;
    }

}
