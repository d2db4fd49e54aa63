// Stands in for achartengine's bar chart (ChartFactory.getBarChartView with BarChart.Type.DEFAULT):
// at each x the series' bars stand side by side, in series order, from the zero line (or the
// axis bottom) up to the value.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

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
    protected void drawSeries(Canvas canvas, XYSeries series, XYSeriesRenderer seriesRenderer, int index, int count) {
        // One x unit holds the bars of all series plus the spacing (a fraction of the bars' width).
        float unit = (right - left) / (float) (maxX - minX);
        float groupWidth = (float) (unit * 0.9f / (1 + renderer.getBarSpacing()));
        float barWidth = groupWidth / count;
        float base = toScreenY(Math.max(minY, Math.min(0, maxY)));
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < series.getItemCount(); i++) {
            float x = toScreenX(series.getX(i)) - groupWidth / 2 + index * barWidth;
            float y = toScreenY(series.getY(i));
            paint.setColor(seriesRenderer.getColor());
            canvas.drawRect(x, Math.min(y, base), x + barWidth, Math.max(y, base), paint);
            drawValue(canvas, seriesRenderer, series.getY(i), x + barWidth / 2, Math.min(y, base));
        }
    }
}
