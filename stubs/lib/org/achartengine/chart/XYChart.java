// Stands in for achartengine's XY chart drawing, shared by TimeChart and BarChart: margins and
// background, axes over the renderer's range (or the data's), y labels, x labels (evenly spaced
// and the renderer's text labels), axis titles and a legend of series titles. Each subclass
// draws its series inside the axes.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.text.NumberFormat;
import java.util.Map;

/**
 * Much simpler than achartengine's drawing, with no grid, zoom, pan or point styles. The margins
 * colour fills the whole view first, and nothing else is drawn when the margins leave no room.
 * Extra series on either side are skipped rather than rejected.
 */
public abstract class XYChart {
    /**
     * Fixed, whatever the renderer's y label setting. For example, a range of 0 to 37 gives a
     * rough step of 7.4, which niceStep rounds to 10, so the labels are 0, 10, 20 and 30.
     */
    private static final int Y_LABELS = 5;

    protected final XYMultipleSeriesDataset dataset;
    protected final XYMultipleSeriesRenderer renderer;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected double minX, maxX, minY, maxY;
    protected float left, top, right, bottom;

    protected XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public XYMultipleSeriesDataset getDataset() {
        return dataset;
    }

    /**
     * Draws the first count series, series i with the renderer's series renderer i, on a canvas
     * clipped to the axes.
     */
    protected abstract void drawSeries(Canvas canvas, int count);

    /**
     * Writes the series' values, after the series, on an unclipped canvas; none by default.
     */
    protected void drawValues(Canvas canvas, int count) {
    }

    /**
     * Room added on each side of the data's x range.
     */
    protected double getXPadding() {
        return 0;
    }

    protected String formatX(double x) {
        return formatNumber(x);
    }

    protected float toScreenX(double x) {
        return (float) (left + (x - minX) * (right - left) / (maxX - minX));
    }

    protected float toScreenY(double y) {
        return (float) (bottom - (y - minY) * (bottom - top) / (maxY - minY));
    }

    public void draw(Canvas canvas, int width, int height) {
        XYMultipleSeriesRenderer r = renderer;
        int[] margins = r.getMargins();
        float legendHeight = r.getLegendTextSize() * 1.5f;
        float xTitleHeight = r.getXTitle().length() > 0 ? r.getAxisTitleTextSize() * 1.3f : 0;
        left = margins[1];
        top = margins[0];
        right = width - margins[3];
        bottom = height - margins[2] - legendHeight - xTitleHeight;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(r.getMarginsColor());
        canvas.drawRect(0, 0, width, height, paint);
        if (right <= left || bottom <= top) {
            return;
        }
        if (r.isApplyBackgroundColor()) {
            paint.setColor(r.getBackgroundColor());
            canvas.drawRect(left, top, right, bottom, paint);
        }
        computeRange();

        // Y labels at round steps.
        paint.setColor(r.getYLabelsColor());
        paint.setTextSize(r.getLabelsTextSize());
        paint.setTextAlign(r.getYLabelsAlign());
        double step = niceStep((maxY - minY) / Y_LABELS);
        for (double y = Math.ceil(minY / step) * step; y <= maxY + step / 1000; y += step) {
            canvas.drawText(formatNumber(y), left - r.getYLabelsPadding() - 2,
                    toScreenY(y) + r.getLabelsTextSize() / 3, paint);
        }

        // X labels: evenly spaced over the range, then the text labels inside the range.
        float labelY = bottom + r.getLabelsTextSize() + r.getXLabelsPadding();
        int n = r.getXLabels();
        // Labels sit at both ends and evenly between, not at rounded values; for example, 3 labels
        // over 0 to 100 fall at 0, 50 and 100. Zero labels draws none.
        for (int i = 0; i < n; i++) {
            double x = n == 1 ? minX : minX + i * (maxX - minX) / (n - 1);
            drawXLabel(canvas, formatX(x), toScreenX(x), labelY);
        }
        for (Map.Entry<Double, String> label : r.getXTextLabels().entrySet()) {
            if (label.getKey() >= minX && label.getKey() <= maxX) {
                drawXLabel(canvas, label.getValue(), toScreenX(label.getKey()), labelY);
            }
        }

        int count = Math.min(dataset.getSeriesCount(), r.getSeriesRendererCount());
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        drawSeries(canvas, count);
        canvas.restore();
        drawValues(canvas, count);

        paint.setStrokeWidth(1);
        paint.setColor(r.getAxesColor());
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawLine(left, top, left, bottom, paint);

        // Axis titles.
        paint.setColor(r.getLabelsColor());
        paint.setTextSize(r.getAxisTitleTextSize());
        paint.setTextAlign(Align.CENTER);
        if (xTitleHeight > 0) {
            canvas.drawText(r.getXTitle(), (left + right) / 2, height - legendHeight - xTitleHeight * 0.2f, paint);
        }
        if (r.getYTitle().length() > 0) {
            float x = r.getAxisTitleTextSize(), y = (top + bottom) / 2;
            canvas.save();
            canvas.rotate(-90, x, y);
            canvas.drawText(r.getYTitle(), x, y, paint);
            canvas.restore();
        }

        // Legend along the bottom edge: a line in the series colour, then its title.
        paint.setTextSize(r.getLegendTextSize());
        paint.setTextAlign(Align.LEFT);
        paint.setStrokeWidth(4);
        float x = 10, y = height - r.getLegendTextSize() * 0.5f;
        for (int i = 0; i < count; i++) {
            paint.setColor(r.getSeriesRendererAt(i).getColor());
            canvas.drawLine(x, y - r.getLegendTextSize() / 3, x + 20, y - r.getLegendTextSize() / 3, paint);
            String title = dataset.getSeriesAt(i).getTitle();
            paint.setColor(r.getLabelsColor());
            canvas.drawText(title, x + 26, y, paint);
            x += 26 + paint.measureText(title) + 20;
        }
    }

    /**
     * X from the data (or the renderer's minimum), y from the renderer, as the app sets it.
     */
    private void computeRange() {
        minX = Double.MAX_VALUE;
        maxX = -Double.MAX_VALUE;
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            XYSeries series = dataset.getSeriesAt(i);
            if (series.getItemCount() > 0) {
                minX = Math.min(minX, series.getMinX());
                maxX = Math.max(maxX, series.getMaxX());
            }
        }
        // Only the renderer's x minimum is read, not its x maximum, so the right end always
        // follows the data.
        minX = (Double.isNaN(renderer.getXAxisMin()) ? minX : renderer.getXAxisMin()) - getXPadding();
        maxX += getXPadding();
        minY = renderer.getYAxisMin();
        maxY = renderer.getYAxisMax();
        // No data, or a single value: widen the range so the axes still have a scale.
        if (!(minX < maxX)) {
            minX = (Math.abs(minX) < Double.MAX_VALUE ? minX : 0) - 1;
            maxX = minX + 2;
        }
        if (!(minY < maxY)) {
            minY = (Math.abs(minY) < Double.MAX_VALUE ? minY : 0) - 1;
            maxY = minY + 2;
        }
    }

    private void drawXLabel(Canvas canvas, String text, float x, float y) {
        paint.setColor(renderer.getXLabelsColor());
        paint.setTextSize(renderer.getLabelsTextSize());
        paint.setTextAlign(renderer.getXLabelsAlign());
        canvas.save();
        canvas.rotate(renderer.getXLabelsAngle(), x, y);
        canvas.drawText(text, x, y, paint);
        canvas.restore();
    }

    protected static String formatNumber(double value) {
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMaximumFractionDigits(2);
        format.setGroupingUsed(false);
        return format.format(value);
    }

    private static double niceStep(double rough) {
        double magnitude = Math.pow(10, Math.floor(Math.log10(rough)));
        double fraction = rough / magnitude;
        return (fraction <= 1 ? 1 : fraction <= 2 ? 2 : fraction <= 5 ? 5 : 10) * magnitude;
    }
}
