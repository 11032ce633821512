// Stand-in for MPAndroidChart's data set base: entries, a label, colours used in turn per entry,
// and how values are written.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.Collections;
import java.util.List;

public abstract class DataSet<E> {
    private final List<E> entries;
    private final String label;
    /**
     * Grey by default, while the library's data sets start with a light blue.
     */
    private List<Integer> colors = Collections.singletonList(Color.GRAY);
    /**
     * In dp, and 12 by default, while the library's default value text size is 17.
     */
    private float valueTextSize = 12f;
    private int valueTextColor = Color.BLACK;
    private boolean drawValues = true;

    public DataSet(List<E> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<E> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public void setValueTextSize(float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextColor(int valueTextColor) {
        this.valueTextColor = valueTextColor;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }
}
