// Stand-in for MPAndroidChart's BarChart: bars in the data set's colours fitted to the view, x
// labels from the axis formatter, y labels on the left and right axes, and the legend.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import java.util.Collections;
import java.util.List;

public class BarChart extends Chart<BarData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setFitBars(boolean fitBars) {
        // The bars always fill the x range.
    }

    public void setScaleEnabled(boolean enabled) {
        // The chart neither zooms nor drags.
    }

    public void setTouchEnabled(boolean enabled) {
        // The chart handles no touches.
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data this stub draws nothing, while the library's charts write their no-data
        // text in the middle of the view.
        if (data == null || data.getDataSet().getEntries().isEmpty()) {
            return;
        }
        BarDataSet set = data.getDataSet();
        List<BarEntry> entries = set.getEntries();
        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float maxY = 0;
        for (BarEntry entry : entries) {
            minX = Math.min(minX, entry.getX());
            maxX = Math.max(maxX, entry.getX());
            maxY = Math.max(maxY, entry.getY());
        }
        if (maxY == 0) {
            maxY = 1;
        }
        float half = data.getBarWidth() / 2;
        float textSize = 12 * density;
        float margin = 2 * textSize;
        float left = axisLeft.isDrawLabelsEnabled() ? margin : 0;
        float right = getWidth() - (axisRight.isDrawLabelsEnabled() ? margin : 0);
        float top = margin;
        float bottom = getHeight() - legendHeight() - margin;
        float scaleX = (right - left) / (maxX - minX + 2 * half);
        float scaleY = (bottom - top) / maxY;

        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < entries.size(); i++) {
            BarEntry entry = entries.get(i);
            float px = left + (entry.getX() - minX + half) * scaleX;
            float py = bottom - entry.getY() * scaleY;
            paint.setColor(set.getColor(i));
            canvas.drawRect(px - half * scaleX, py, px + half * scaleX, bottom, paint);
            if (set.isDrawValuesEnabled()) {
                paint.setColor(set.getValueTextColor());
                paint.setTextSize(set.getValueTextSize() * density);
                canvas.drawText(format(entry.getY()), px, py - 2 * density, paint);
            }
        }

        paint.setTextSize(textSize);
        float labelY = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? bottom + textSize * 1.5f : top - textSize / 2;
        float step = Math.max(xAxis.getGranularity(), (maxX - minX) / xAxis.getLabelCount());
        IndexAxisValueFormatter formatter = xAxis.getValueFormatter();
        for (float x = minX; x <= maxX; x += step) {
            float px = left + (x - minX + half) * scaleX;
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(px, top, px, bottom, paint);
            }
            paint.setColor(xAxis.getTextColor());
            canvas.drawText(formatter != null ? formatter.getFormattedValue(x) : format(x), px, labelY, paint);
        }
        // Writes five evenly spaced labels from 0 to the tallest bar (for a tallest bar of 8: 0,
        // 2, 4, 6, 8) and draws no horizontal grid lines. The library rounds its y intervals to
        // tidy values, and its y axes draw grid lines by default.
        drawYLabels(canvas, axisLeft, margin / 2, top, bottom, maxY);
        drawYLabels(canvas, axisRight, getWidth() - margin / 2, top, bottom, maxY);
        drawLegend(canvas, Collections.singletonList(set.getLabel()), set);
    }

    private void drawYLabels(Canvas canvas, YAxis axis, float x, float top, float bottom, float maxY) {
        if (!axis.isDrawLabelsEnabled()) {
            return;
        }
        paint.setColor(axis.getTextColor());
        for (int i = 0; i <= 4; i++) {
            canvas.drawText(format(maxY * i / 4), x, bottom - (bottom - top) * i / 4, paint);
        }
    }
}
