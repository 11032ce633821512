// Stand-in for the labeled toggle's LabeledSwitch: a rounded switch, green with "ON" or grey with
// "OFF"; a tap flips it and tells the listener.
package com.github.angads25.toggle.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.angads25.toggle.model.ToggleableView;

public class LabeledSwitch extends ToggleableView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;

    public LabeledSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (64 * density), widthMeasureSpec),
                resolveSize((int) (32 * density), heightMeasureSpec));
    }

    @Override
    public boolean performClick() {
        // Flips the state and redraws at once on a click, while the library's switch slides its
        // thumb across in a short animation before showing the new side.
        isOn = !isOn;
        invalidate();
        if (onToggledListener != null) {
            onToggledListener.onSwitched(this, isOn);
        }
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        float radius = height / 2;
        paint.setColor(isOn ? Color.rgb(76, 175, 80) : Color.LTGRAY);
        canvas.drawRoundRect(0, 0, width, height, radius, radius, paint);
        paint.setColor(Color.WHITE);
        float thumbX = isOn ? width - radius : radius;
        canvas.drawCircle(thumbX, radius, radius * 0.8f, paint);
        paint.setColor(isOn ? Color.WHITE : Color.DKGRAY);
        paint.setTextSize(height * 0.4f);
        float textX = isOn ? (width - 2 * radius) / 2 : width - (width - 2 * radius) / 2;
        canvas.drawText(isOn ? "ON" : "OFF", textX, radius - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
