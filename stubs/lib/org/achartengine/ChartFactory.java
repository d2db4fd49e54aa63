// Stands in for achartengine's ChartFactory as StatsActivity uses it: a time (line) chart view
// and a bar chart view over a dataset and its renderer.
package org.achartengine;

import android.content.Context;

import org.achartengine.chart.BarChart;
import org.achartengine.chart.TimeChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Series counts of the dataset and the renderer are not checked, unlike achartengine, which throws
 * when they differ; drawing uses the smaller count. The bar type is ignored.
 */
public class ChartFactory {

    /**
     * format is the SimpleDateFormat pattern of the x labels.
     */
    public static GraphicalView getTimeChartView(Context context, XYMultipleSeriesDataset dataset,
                                                 XYMultipleSeriesRenderer renderer, String format) {
        return new GraphicalView(context, new TimeChart(dataset, renderer, format));
    }

    public static GraphicalView getBarChartView(Context context, XYMultipleSeriesDataset dataset,
                                                XYMultipleSeriesRenderer renderer, BarChart.Type type) {
        return new GraphicalView(context, new BarChart(dataset, renderer, type));
    }
}
