// Stand-in for Crystal RangeSeekbar (not served here): a range of fixed width over min..max, moved by touch, in whole steps.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;

public class CrystalRangeSeekbar extends View {
    private float minValue, maxValue = 100, fixGap, selectedMin, selectedMax;
    private OnRangeSeekbarChangeListener changeListener;
    private OnRangeSeekbarFinalValueListener finalListener;
    private final Paint paint = new Paint();

    public CrystalRangeSeekbar(Context context) {
        this(context, null);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setFixGap(float fixGap) {
        this.fixGap = fixGap;
    }

    /** Puts the range at the start and reports it. */
    public void apply() {
        select(minValue);
        if (changeListener != null) changeListener.valueChanged(selectedMin, selectedMax);
    }

    public Number getSelectedMinValue() {
        return selectedMin;
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        changeListener = listener;
    }

    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener listener) {
        finalListener = listener;
    }

    private void select(float start) {
        selectedMin = Math.round(Math.max(minValue, Math.min(start, maxValue - fixGap)));
        selectedMax = selectedMin + fixGap;
        invalidate();
    }

    private float xOf(float value) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        return getPaddingLeft() + (maxValue > minValue ? (value - minValue) / (maxValue - minValue) * w : 0);
    }

    /**
     * A touch anywhere on the bar moves the whole range there, unlike the library widget, which
     * moves only a thumb that the touch lands on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) return super.onTouchEvent(event);
        float w = Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
        select(minValue + (event.getX() - getPaddingLeft()) / w * (maxValue - minValue));
        if (changeListener != null) changeListener.valueChanged(selectedMin, selectedMax);
        if (action == MotionEvent.ACTION_UP && finalListener != null) finalListener.finalValue(selectedMin, selectedMax);
        return true;
    }

    /**
     * Only the track and the selected span are drawn, as plain lines; the library widget also
     * draws its two thumbs.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(8);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(xOf(minValue), y, xOf(maxValue), y, paint);
        paint.setColor(Color.RED);
        canvas.drawLine(xOf(selectedMin), y, xOf(Math.min(selectedMax, maxValue)), y, paint);
    }
}
