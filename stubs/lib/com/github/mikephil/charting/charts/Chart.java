// Stand-in for MPAndroidChart's chart view base: holds the data, legend and description, and draws
// the legend row under the chart.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;

import java.text.DecimalFormat;
import java.util.List;

public abstract class Chart<D extends ChartData<?>> extends View {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float density = getResources().getDisplayMetrics().density;
    protected D data;
    private final Legend legend = new Legend();
    /**
     * Held only so that callers can switch it off. It is never drawn here, even when enabled,
     * while the library's description shows a default text in the lower right corner unless
     * disabled.
     */
    private final Description description = new Description();

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setData(D data) {
        this.data = data;
        invalidate();
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        // Drawn at once, without animation.
    }

    /**
     * A fixed 24 dp band whatever the labels, while the library sizes its legend from its entries
     * and text.
     */
    protected float legendHeight() {
        return legend.isEnabled() ? 24 * density : 0;
    }

    /** One colour square and label per entry of labels, coloured like the data set's entries. */
    protected void drawLegend(Canvas canvas, List<String> labels, DataSet<?> set) {
        if (!legend.isEnabled()) {
            return;
        }
        float size = 12 * density;
        paint.setTextSize(size);
        paint.setTextAlign(Paint.Align.LEFT);
        float width = 0;
        for (String label : labels) {
            width += size * 2.5f + paint.measureText(label);
        }
        float x = legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT ? getWidth() - width : 0;
        float y = getHeight() - size / 2;
        for (int i = 0; i < labels.size(); i++) {
            paint.setColor(set.getColor(i));
            canvas.drawRect(x, y - size, x + size, y, paint);
            x += size * 1.5f;
            paint.setColor(legend.getTextColor());
            canvas.drawText(labels.get(i), x, y, paint);
            x += paint.measureText(labels.get(i)) + size;
        }
    }

    protected static String format(float value) {
        return new DecimalFormat("0.#").format(value);
    }
}
