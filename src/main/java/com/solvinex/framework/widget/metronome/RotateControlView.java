package com.solvinex.framework.widget.metronome;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round dial for a value between min and max. Dragging around the centre turns it clockwise
 * (up) or anticlockwise (down) over a 300 degree arc that leaves a gap at the bottom.
 */
public class RotateControlView extends View {

    /** Arc start, in canvas degrees (0 = 3 o'clock, clockwise): bottom left. */
    private static final float START_ANGLE = 120f;
    private static final float SWEEP_ANGLE = 300f;

    private int mMin = 0;
    private int mMax = 100;
    private int mValue = 0;
    /** Turned part of the arc, 0..SWEEP_ANGLE. */
    private float mAngle = 0f;
    private float mLastTouchAngle;

    private OnTempChangeListener mListener;

    private final Paint mDialPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();

    public interface OnTempChangeListener {
        void change(int temp);
    }

    public RotateControlView(Context context) {
        this(context, null);
    }

    public RotateControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mDialPaint.setColor(0xFFF4F0FA);
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(6 * density);
        mTrackPaint.setStrokeCap(Paint.Cap.ROUND);
        mTrackPaint.setColor(0xFFDDDDDD);
        mProgressPaint.set(mTrackPaint);
        // the app's purple (color_764eb0)
        mProgressPaint.setColor(0xFF764EB0);
        mPointerPaint.setColor(0xFF764EB0);
        mPointerPaint.setStrokeWidth(4 * density);
        mPointerPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Sets the range and the current value; the listener is not called.
     */
    public void setMaxAndMinValue(int min, int max, int value) {
        mMin = min;
        mMax = max;
        setValue(value);
    }

    /**
     * Turns the dial to value (kept within min..max); the listener is not called.
     */
    public void setValue(int value) {
        mValue = Math.max(mMin, Math.min(mMax, value));
        mAngle = mMax == mMin ? 0f : (mValue - mMin) * SWEEP_ANGLE / (mMax - mMin);
        invalidate();
    }

    public void setOnTempChangeListener(OnTempChangeListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchAngle = touchAngle(event);
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float touchAngle = touchAngle(event);
                float delta = touchAngle - mLastTouchAngle;
                // Crossing the 180 degree line must count as a small step, not a full turn.
                if (delta > 180f) {
                    delta -= 360f;
                } else if (delta < -180f) {
                    delta += 360f;
                }
                mLastTouchAngle = touchAngle;
                mAngle = Math.max(0f, Math.min(SWEEP_ANGLE, mAngle + delta));
                int value = mMin + Math.round(mAngle / SWEEP_ANGLE * (mMax - mMin));
                if (value != mValue) {
                    mValue = value;
                    if (mListener != null) {
                        mListener.change(value);
                    }
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /** Angle of the touch point around the centre, in degrees, clockwise from 3 o'clock. */
    private float touchAngle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float stroke = mTrackPaint.getStrokeWidth();
        float radius = Math.min(cx, cy) - stroke;
        if (radius <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, radius, mDialPaint);
        mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(mArcRect, START_ANGLE, SWEEP_ANGLE, false, mTrackPaint);
        canvas.drawArc(mArcRect, START_ANGLE, mAngle, false, mProgressPaint);

        // The pointer runs from the middle of the dial towards the current point of the arc.
        double pointer = Math.toRadians(START_ANGLE + mAngle);
        float cos = (float) Math.cos(pointer);
        float sin = (float) Math.sin(pointer);
        canvas.drawLine(cx + cos * radius * 0.3f, cy + sin * radius * 0.3f,
                cx + cos * radius * 0.75f, cy + sin * radius * 0.75f, mPointerPaint);
        canvas.drawCircle(cx + cos * radius, cy + sin * radius, stroke, mPointerPaint);
    }
}
