// Stands in for achartengine's bar chart (ChartFactory.getBarChartView with BarChart.Type.DEFAULT):
// at each x the series' bars stand side by side, in series order, from the zero line (or the
// axis bottom) up to the value; a series renderer that asks for values gets them written above
// its bars.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint.Align;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * The Type enum has only DEFAULT, unlike achartengine's, which also has STACKED. Bars always stand
 * side by side, centred on their x by an offset of half the series count.
 */
public class BarChart extends XYChart {

    public enum Type {
        DEFAULT
    }

    public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
        super(dataset, renderer);
    }

    /**
     * Half a unit on each side, so the first and last bars are drawn whole.
     */
    @Override
    protected double getXPadding() {
        return 0.5;
    }

    @Override
    protected void drawSeries(Canvas canvas, int count) {
        float base = toScreenY(Math.max(minY, Math.min(0, maxY)));
        for (int s = 0; s < count; s++) {
            XYSeries series = dataset.getSeriesAt(s);
            paint.setColor(renderer.getSeriesRendererAt(s).getColor());
            for (int i = 0; i < series.getItemCount(); i++) {
                float x = barLeft(series.getX(i), s, count), y = toScreenY(series.getY(i));
                canvas.drawRect(x, Math.min(y, base), x + barWidth(count), Math.max(y, base), paint);
            }
        }
    }

    /**
     * Written after all bars, unclipped, so no bar hides a value and a value near an axis stays
     * whole; only the bars inside the x range get one. The text align places the value at the
     * bar's left edge, centre or right edge.
     */
    @Override
    protected void drawValues(Canvas canvas, int count) {
        for (int s = 0; s < count; s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer r = renderer.getSeriesRendererAt(s);
            if (!r.isDisplayChartValues()) {
                continue;
            }
            paint.setColor(r.getColor());
            paint.setTextSize(r.getChartValuesTextSize());
            paint.setTextAlign(r.getChartValuesTextAlign());
            float shift = r.getChartValuesTextAlign() == Align.LEFT ? 0
                    : r.getChartValuesTextAlign() == Align.CENTER ? 0.5f : 1;
            for (int i = 0; i < series.getItemCount(); i++) {
                if (series.getX(i) > minX && series.getX(i) < maxX) {
                    float x = barLeft(series.getX(i), s, count) + shift * barWidth(count);
                    canvas.drawText(formatNumber(series.getY(i)), x, toScreenY(series.getY(i)) - 4, paint);
                }
            }
        }
    }

    /**
     * The bars at one x fill 90% of an x unit.
     */
    private float barWidth(int count) {
        // A fixed 90%, as no renderer bar spacing or width is read.
        return (float) ((right - left) / (maxX - minX) * 0.9 / count);
    }

    private float barLeft(double x, int index, int count) {
        return toScreenX(x) + (index - count / 2f) * barWidth(count);
    }
}
