// Stands in for achartengine's XYSeriesRenderer: colour, line width and value labels of one
// series, as StatsActivity sets them.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint.Align;

public class XYSeriesRenderer {
    private int color = Color.BLUE;
    private float lineWidth = 1;
    private boolean displayChartValues;
    private float chartValuesTextSize = 10;
    private Align chartValuesTextAlign = Align.CENTER;

    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public float getLineWidth() { return lineWidth; }
    public void setLineWidth(float lineWidth) { this.lineWidth = lineWidth; }
    public boolean isDisplayChartValues() { return displayChartValues; }
    public void setDisplayChartValues(boolean display) { this.displayChartValues = display; }
    public float getChartValuesTextSize() { return chartValuesTextSize; }
    public void setChartValuesTextSize(float textSize) { this.chartValuesTextSize = textSize; }
    public Align getChartValuesTextAlign() { return chartValuesTextAlign; }
    public void setChartValuesTextAlign(Align align) { this.chartValuesTextAlign = align; }
}
