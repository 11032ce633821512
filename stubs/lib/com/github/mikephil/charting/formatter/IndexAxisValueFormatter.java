// Stand-in for MPAndroidChart's IndexAxisValueFormatter: x value i is labelled labels[i].
package com.github.mikephil.charting.formatter;

public class IndexAxisValueFormatter {
    private final String[] labels;

    public IndexAxisValueFormatter(String[] labels) {
        this.labels = labels;
    }

    public String getFormattedValue(float value) {
        int index = Math.round(value);
        return index >= 0 && index < labels.length ? labels[index] : "";
    }
}
