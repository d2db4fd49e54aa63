// Stands in for achartengine's GraphicalView: the View StatsActivity adds to its container; it
// draws its chart over its whole size.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import org.achartengine.chart.XYChart;

/**
 * Has no zoom, pan or touch handling, and redraws the whole chart each time the view draws.
 */
public class GraphicalView extends View {
    private final XYChart chart;

    public GraphicalView(Context context, XYChart chart) {
        super(context);
        this.chart = chart;
    }

    public XYChart getChart() {
        return chart;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        chart.draw(canvas, getWidth(), getHeight());
    }
}
