// Stand-in for MPAndroidChart's PieChart: slices in proportion to their values, in the data set's
// colours, with their labels and values, a centre hole and the legend.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;

public class PieChart extends Chart<PieData> {
    private int entryLabelColor = Color.WHITE;
    private int holeColor = Color.WHITE;
    private final RectF oval = new RectF();

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEntryLabelColor(int entryLabelColor) {
        this.entryLabelColor = entryLabelColor;
    }

    public void setHoleColor(int holeColor) {
        this.holeColor = holeColor;
    }

    public void setCenterTextColor(int color) {
        // No centre text is drawn: no caller sets one.
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float total = 0;
        for (PieEntry entry : entries) {
            total += entry.getValue();
        }
        float cx = getWidth() / 2f;
        float cy = (getHeight() - legendHeight()) / 2f;
        // Leaves room for labels written outside the slices.
        float radius = Math.min(cx, cy) * 0.7f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float angle = -90;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = 360 * entries.get(i).getValue() / total;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            angle += sweep;
        }
        paint.setColor(holeColor);
        // Only the hole, at half the radius, is drawn. The library also draws a translucent ring
        // just outside the hole by default.
        canvas.drawCircle(cx, cy, radius / 2, paint);

        float textSize = set.getValueTextSize() * density;
        // For a radius of 100, text outside the slice sits at 125 and text inside at 75. Outside
        // text here has no line joining it to its slice, while the library draws such value lines
        // by default.
        float labelRadius = radius * (set.getXValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE ? 1.25f : 0.75f);
        float valueRadius = radius * (set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE ? 1.25f : 0.75f);
        // Label and value at the same place are written one under the other.
        float valueShift = labelRadius == valueRadius ? textSize : 0;
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        List<String> labels = new ArrayList<>();
        angle = -90;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry entry = entries.get(i);
            float sweep = 360 * entry.getValue() / total;
            double middle = Math.toRadians(angle + sweep / 2);
            float cos = (float) Math.cos(middle);
            float sin = (float) Math.sin(middle);
            paint.setColor(entryLabelColor);
            canvas.drawText(entry.getLabel(), cx + labelRadius * cos, cy + labelRadius * sin, paint);
            if (set.isDrawValuesEnabled()) {
                paint.setColor(set.getValueTextColor());
                canvas.drawText(format(entry.getValue()), cx + valueRadius * cos, cy + valueRadius * sin + valueShift, paint);
            }
            labels.add(entry.getLabel());
            angle += sweep;
        }
        drawLegend(canvas, labels, set);
    }
}
