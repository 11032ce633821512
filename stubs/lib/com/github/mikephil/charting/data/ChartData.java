// Stand-in for MPAndroidChart's chart data base: the one data set a chart draws.
package com.github.mikephil.charting.data;

public abstract class ChartData<T extends DataSet<?>> {
    private final T dataSet;

    public ChartData(T dataSet) {
        this.dataSet = dataSet;
    }

    public T getDataSet() {
        return dataSet;
    }
}
