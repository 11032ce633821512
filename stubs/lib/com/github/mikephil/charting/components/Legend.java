// Stand-in for MPAndroidChart's Legend: a row of colour squares with labels under the chart, on
// the left or, with RIGHT, on the right.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendHorizontalAlignment { RIGHT }

    private LegendHorizontalAlignment horizontalAlignment;

    public void setHorizontalAlignment(LegendHorizontalAlignment horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    public LegendHorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment;
    }
}
