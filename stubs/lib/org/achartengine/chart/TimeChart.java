// Stands in for achartengine's time chart (ChartFactory.getTimeChartView): each series as a line
// through its points, x labels formatted as dates with the given pattern.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Draws lines only, with no point markers or fill. Dates use the default locale and time zone.
 */
public class TimeChart extends XYChart {
    private final SimpleDateFormat dateFormat;

    public TimeChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, String format) {
        super(dataset, renderer);
        // A null pattern throws here, whereas achartengine picks a date format itself.
        dateFormat = new SimpleDateFormat(format);
    }

    @Override
    protected String formatX(double x) {
        return dateFormat.format(new Date((long) x));
    }

    @Override
    protected void drawSeries(Canvas canvas, int count) {
        paint.setStyle(Paint.Style.STROKE);
        for (int s = 0; s < count; s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(s);
            Path path = new Path();
            for (int i = 0; i < series.getItemCount(); i++) {
                float x = toScreenX(series.getX(i)), y = toScreenY(series.getY(i));
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            paint.setStrokeWidth(seriesRenderer.getLineWidth());
            paint.setColor(seriesRenderer.getColor());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
    }
}
