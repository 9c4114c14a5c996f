/*
 * Stand-in for com.github.anastr:speedviewlib's SpeedView (not served by the registries here), with
 * the members the app calls: a half-circle gauge in low, medium and high colour sections, marks, a
 * needle at the value it keeps, a centre circle and the value with its unit.
 */
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

public class SpeedView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private int markColor = Color.WHITE, centerCircleColor = Color.DKGRAY;
    private int lowSpeedColor = Color.GREEN, mediumSpeedColor = Color.YELLOW, highSpeedColor = Color.RED;
    private int maxSpeed = 100;
    private float speed;
    private String unit = "Km/h";
    private boolean withTremble = true;

    public SpeedView(Context context) {
        this(context, null);
    }

    public SpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Moves the needle to the given value, kept within 0 and the maximum. */
    public void speedTo(float speed) {
        // The value is set at once, while the library's speedTo moves the needle there in an
        // animation.
        this.speed = Math.max(0, Math.min(maxSpeed, speed));
        invalidate();
    }

    public float getSpeed() {
        return speed;
    }

    public void setMaxSpeed(int maxSpeed) {
        this.maxSpeed = maxSpeed;
        speedTo(speed);
    }

    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }

    /** The needle stands still on its value when false; this stand-in never trembles. */
    public void setWithTremble(boolean withTremble) {
        this.withTremble = withTremble;
    }

    public void setMarkColor(int color) {
        markColor = color;
        invalidate();
    }

    public void setCenterCircleColor(int color) {
        centerCircleColor = color;
        invalidate();
    }

    public void setLowSpeedColor(int color) {
        lowSpeedColor = color;
        invalidate();
    }

    public void setMediumSpeedColor(int color) {
        mediumSpeedColor = color;
        invalidate();
    }

    public void setHighSpeedColor(int color) {
        highSpeedColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), stroke = Math.min(w, h) / 8f;
        float r = Math.min(w / 2f, h) - stroke;
        float cx = w / 2f, cy = Math.min(h, r + stroke * 1.5f);
        arc.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        int[] colors = {lowSpeedColor, mediumSpeedColor, highSpeedColor};
        for (int i = 0; i < 3; i++) { // 60 degrees a section over the upper half circle
            paint.setColor(colors[i]);
            canvas.drawArc(arc, 180 + 60 * i, 60, false, paint);
        }
        paint.setColor(markColor);
        paint.setStrokeWidth(2);
        for (int i = 0; i <= 10; i++) {
            double a = Math.toRadians(180 + 18 * i);
            canvas.drawLine(cx + (float) Math.cos(a) * (r - stroke / 2), cy + (float) Math.sin(a) * (r - stroke / 2),
                    cx + (float) Math.cos(a) * (r + stroke / 2), cy + (float) Math.sin(a) * (r + stroke / 2), paint);
        }
        double needle = Math.toRadians(180 + 180 * (maxSpeed == 0 ? 0 : speed / maxSpeed));
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(stroke / 4);
        canvas.drawLine(cx, cy, cx + (float) Math.cos(needle) * r * 0.9f, cy + (float) Math.sin(needle) * r * 0.9f, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(centerCircleColor);
        canvas.drawCircle(cx, cy, stroke / 2, paint);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(stroke);
        canvas.drawText(String.format(Locale.getDefault(), "%.1f %s", speed, unit), cx, cy - r / 3, paint);
    }
}
