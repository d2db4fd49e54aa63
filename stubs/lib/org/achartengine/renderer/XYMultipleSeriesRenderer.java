// Stands in for achartengine's XYMultipleSeriesRenderer: the look of a whole chart (one series
// renderer per series, axis range, colours, labels, margins), with the setters StatsActivity
// calls. The stand-in chart is not touch-interactive and draws no grid or chart title, and its bars
// at one x always touch (the app's bar spacing 0), so those settings are accepted and ignored.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint.Align;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {
    private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
    private boolean applyBackgroundColor;
    private int backgroundColor = Color.BLACK;
    private int marginsColor = Color.TRANSPARENT;
    private int axesColor = Color.LTGRAY;
    private int labelsColor = Color.LTGRAY;
    private int xLabelsColor = Color.LTGRAY;
    private int yLabelsColor = Color.LTGRAY;
    private String xTitle = "", yTitle = "";
    private float labelsTextSize = 10, legendTextSize = 12, axisTitleTextSize = 12;
    private Align xLabelsAlign = Align.CENTER, yLabelsAlign = Align.CENTER;
    private float xLabelsPadding, yLabelsPadding;
    private float xLabelsAngle;
    private int xLabels = 5;
    private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
    private double xAxisMin = Double.NaN, yAxisMin = Double.NaN, yAxisMax = Double.NaN;
    private int[] margins = new int[]{20, 30, 10, 20};

    public void addSeriesRenderer(XYSeriesRenderer renderer) { renderers.add(renderer); }
    public int getSeriesRendererCount() { return renderers.size(); }
    public XYSeriesRenderer getSeriesRendererAt(int index) { return renderers.get(index); }
    public boolean isApplyBackgroundColor() { return applyBackgroundColor; }
    public void setApplyBackgroundColor(boolean apply) { this.applyBackgroundColor = apply; }
    public int getBackgroundColor() { return backgroundColor; }
    public void setBackgroundColor(int color) { this.backgroundColor = color; }
    public int getMarginsColor() { return marginsColor; }
    public void setMarginsColor(int color) { this.marginsColor = color; }
    public int getAxesColor() { return axesColor; }
    public void setAxesColor(int color) { this.axesColor = color; }
    public int getLabelsColor() { return labelsColor; }
    public void setLabelsColor(int color) { this.labelsColor = color; }
    public int getXLabelsColor() { return xLabelsColor; }
    public void setXLabelsColor(int color) { this.xLabelsColor = color; }
    public int getYLabelsColor() { return yLabelsColor; }

    /**
     * The charts here have a single y scale, so only one colour is kept.
     */
    public void setYLabelsColor(int scale, int color) { this.yLabelsColor = color; }
    /**
     * Unlike achartengine, whose renderer stores these settings and uses them for zooming,
     * panning, the chart title and the grid, these setters down to setGridColor discard their
     * arguments and change nothing.
     */
    public void setZoomEnabled(boolean enabled) { }
    public void setZoomButtonsVisible(boolean visible) { }
    public void setPanEnabled(boolean enabledX, boolean enabledY) { }
    public void setChartTitleTextSize(float textSize) { }
    public void setShowGrid(boolean showGrid) { }
    public void setGridColor(int color) { }
    public String getXTitle() { return xTitle; }
    public void setXTitle(String title) { this.xTitle = title; }
    public String getYTitle() { return yTitle; }
    public void setYTitle(String title) { this.yTitle = title; }
    public float getLabelsTextSize() { return labelsTextSize; }
    public void setLabelsTextSize(float textSize) { this.labelsTextSize = textSize; }
    public float getLegendTextSize() { return legendTextSize; }
    public void setLegendTextSize(float textSize) { this.legendTextSize = textSize; }
    public float getAxisTitleTextSize() { return axisTitleTextSize; }
    public void setAxisTitleTextSize(float textSize) { this.axisTitleTextSize = textSize; }
    public Align getXLabelsAlign() { return xLabelsAlign; }
    public void setXLabelsAlign(Align align) { this.xLabelsAlign = align; }
    public Align getYLabelsAlign() { return yLabelsAlign; }
    public void setYLabelsAlign(Align align) { this.yLabelsAlign = align; }
    public float getXLabelsPadding() { return xLabelsPadding; }
    public void setXLabelsPadding(float padding) { this.xLabelsPadding = padding; }
    public float getYLabelsPadding() { return yLabelsPadding; }
    public void setYLabelsPadding(float padding) { this.yLabelsPadding = padding; }
    public float getXLabelsAngle() { return xLabelsAngle; }
    public void setXLabelsAngle(float angle) { this.xLabelsAngle = angle; }

    /**
     * Number of evenly spaced x labels drawn from the axis range; 0 leaves only the text labels.
     */
    public int getXLabels() { return xLabels; }
    public void setXLabels(int xLabels) { this.xLabels = xLabels; }
    public Map<Double, String> getXTextLabels() { return xTextLabels; }
    public void addXTextLabel(double x, String text) { xTextLabels.put(x, text); }

    /**
     * NaN when not set; the chart then takes the x minimum from the data. The y range is the one
     * set here.
     */
    public double getXAxisMin() { return xAxisMin; }
    public void setXAxisMin(double min) { this.xAxisMin = min; }
    public double getYAxisMin() { return yAxisMin; }
    public void setYAxisMin(double min) { this.yAxisMin = min; }
    public double getYAxisMax() { return yAxisMax; }
    public void setYAxisMax(double max) { this.yAxisMax = max; }

    /**
     * Top, left, bottom, right, in pixels.
     */
    public int[] getMargins() { return margins; }
    public void setMargins(int[] margins) { this.margins = margins; }
    /**
     * The spacing is discarded here, while achartengine keeps it and uses it to leave gaps between
     * bars.
     */
    public void setBarSpacing(double spacing) { }
}
