// Stand-in for MPAndroidChart's YAxis (the bar chart's left and right axes): value labels that can
// be switched off.
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {
    private boolean drawLabels = true;

    public void setDrawLabels(boolean drawLabels) {
        this.drawLabels = drawLabels;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }
}
