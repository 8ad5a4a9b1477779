// Stand-in for com.github.anastr.speedviewlib.TubeSpeedometer (SpeedView library, not served): a
// plain gauge from 0 to 100 that draws a grey 270-degree tube and, over it, an arc proportional to
// its speed. Speeds are set at once (no animation).
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a grey 270-degree tube from 135 degrees and a green arc of speed/100 of that sweep, so
 * speed 50 sweeps 135 degrees. Unlike the library, the range is fixed at 0 to 100, XML attributes
 * are not read, and speed changes are not animated.
 */
public class TubeSpeedometer extends View {

    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final float minSpeed = 0f;
    private final float maxSpeed = 100f;
    private float speed = minSpeed;

    private final Paint tubePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint speedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public TubeSpeedometer(Context context) {
        this(context, null);
    }

    public TubeSpeedometer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TubeSpeedometer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tubePaint.setStyle(Paint.Style.STROKE);
        tubePaint.setColor(Color.parseColor("#757575"));
        speedPaint.setStyle(Paint.Style.STROKE);
        speedPaint.setColor(Color.parseColor("#00E676"));
    }

    /** Sets the speed, kept within 0..100. */
    public void setSpeedAt(float speed) {
        this.speed = Math.max(minSpeed, Math.min(maxSpeed, speed));
        invalidate();
    }

    /** Sets the speed to a percent of the range, kept within 0..100 percent. */
    public void speedPercentTo(int percent) {
        int p = Math.max(0, Math.min(100, percent));
        setSpeedAt(minSpeed + (maxSpeed - minSpeed) * p / 100f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float stroke = size / 8f;
        tubePaint.setStrokeWidth(stroke);
        speedPaint.setStrokeWidth(stroke);
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        oval.set(left + stroke / 2f, top + stroke / 2f, left + size - stroke / 2f, top + size - stroke / 2f);
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, tubePaint);
        float sweep = SWEEP_ANGLE * (speed - minSpeed) / (maxSpeed - minSpeed);
        if (sweep > 0) {
            canvas.drawArc(oval, START_ANGLE, sweep, false, speedPaint);
        }
    }
}
