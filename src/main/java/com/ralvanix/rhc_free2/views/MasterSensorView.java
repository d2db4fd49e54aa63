/*
 * Draws the master thermostat dial: a dashed arc whose length follows the desired temperature, a
 * countdown tick on an outer ring, the current and desired temperatures, the work mode, the
 * last-update time and a saved forecast. bindSensor copies the desired temperature, client name,
 * heating flag and work mode from the data container. setTouchPoint and setCountdown store input
 * and call invalidate, and onDraw turns that state into pixels. A touch stored by setTouchPoint is
 * read during the next draw that is not refreshing, and its angle around the center becomes the
 * new desiredTemp. While refreshing, a single moving dot replaces the arc and touches are not
 * applied.
 */
package com.ralvanix.rhc_free2.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.ralvanix.rhc_free2.R;
import com.ralvanix.rhc_free2.pojos.Sensor;
import com.ralvanix.rhc_free2.pojos.YunDataContainer;
import com.ralvanix.rhc_free2.pojos.forecast.Forecast;
import com.ralvanix.rhc_free2.utils.Global;
import com.ralvanix.rhc_free2.utils.Prefs;
import com.ralvanix.rhc_free2.utils.Rlog;
import com.ralvanix.rhc_free2.utils.Tools;

public class MasterSensorView extends BaseSensorView {

    /**
     * Held in the display unit: bindSensor converts it to Fahrenheit when isFahrenheit() is true,
     * and applyTouchPoint overwrites it with a value from 0 up to maxTemp.
     */
    private float desiredTemp = 0f;
    private String clientName = "";

    private String workMode = "Manual";

    private boolean heating = false;

    private int lineColor;
    /**
     * Degrees past the top for the loading dot. It counts down from 360, wraps back to 360 on
     * reaching 0, and setRefreshing resets it.
     */
    private int loadingAngle;

    private Paint countdownPaint;
    private Paint linePaint;
    private Paint arcPaint;

    private RectF outerArcBounds;
    private RectF innerArcBounds;

    /**
     * Remaining part of the refresh interval read from Prefs; angleFor turns it into the position
     * of the outer tick.
     */
    private int countdown;

    /**
     * When true, drawDesiredTempArc skips the countdown tick on the outer ring.
     */
    private boolean compact;

    private int highlightColor;

    public MasterSensorView(Context context, int width, boolean compact) {
        super(context, width);
        // Assigned after the base constructor returns, so it is the value in force when drawing.
        this.compact = compact;
    }

    public MasterSensorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        compact = false;
        lineColor = getResources().getColor(R.color.master_line);
        highlightColor = getResources().getColor(R.color.highlight);

        // Text sizes are these fractions of textRadius, so the labels scale with the dial.
        mainTextScale = 0.6f;
        labelTextScale = 0.12f;
        subTextScale = 0.1f;

        loadTypeface();
    }

    @Override
    protected void loadTypeface() {
        super.loadTypeface();
        // Paints are built only at run time; in the layout editor these fields stay null.
        if (!isInEditMode()) {
            arcPaint = new Paint();
            arcPaint.setColor(highlightColor);
            arcPaint.setAntiAlias(true);
            arcPaint.setStyle(Paint.Style.STROKE);

            countdownPaint = new Paint();
            countdownPaint.setColor(context.getResources().getColor(2131034262));
            countdownPaint.setAntiAlias(true);
            countdownPaint.setStyle(Paint.Style.STROKE);
            countdownPaint.setStrokeWidth(8);

            linePaint = new Paint();
            linePaint.setColor(lineColor);
            linePaint.setAntiAlias(true);
            linePaint.setStyle(Paint.Style.STROKE);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // Must run before any arc is drawn. onDetachedFromWindow nulls innerArcBounds, and
            // this rebuilds it from the current box.
            computeArcBounds();
            drawCenterLine(canvas);

            // arcPaint is rebuilt by loadTypeface, so its stroke width is set again on every draw
            // instead of once.
            arcPaint.setStrokeWidth(strokeWidth);
            if (!refreshing) {
                drawDesiredTempArc(canvas);
                applyTouchPoint(canvas);
            } else {
                drawLoadingDot(canvas);
            }
            drawMasterLabel(canvas);
            // drawCurrentTemp returns the baseline and height of the current-temperature text, and
            // the last-update and forecast lines are placed above and below it.
            ActualTempPositions positions = drawCurrentTemp(canvas, centerX, centerY, textRadius);

            drawLastUpdate(canvas, centerX, textRadius, positions);

            drawForecastTemp(canvas, textRadius, positions);
        } catch (Exception e) {
            Rlog.logException(logTag, e);
        }
    }

    private void drawForecastTemp(Canvas canvas, float textRadius, ActualTempPositions positions) {
        // The forecast is loaded from Prefs on every draw; with none saved, nothing is drawn.
        Forecast forecast = Prefs.loadForecast(context);
        if (forecast != null) {
            Paint paint = new Paint();
            paint.setDither(true);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setTextSize(mainTextScale * textRadius);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(textColor);
            paint.setTypeface(typeface);

            // Forecast text sits 50 px below the baseline of the current temperature.
            float forecastY = positions.getTextY() + 50;

            paint.setTextSize(forecastTextScale * textRadius);
            double temp = forecast.getMain().getTemp();
            if (isFahrenheit())
                temp = Tools.celsiusToFahrenheit((float) temp);
            String forecastText = String.format(context.getString(R.string.temp_number), temp) + "º";
            canvas.drawText(forecastText, centerX, forecastY, paint);
        }
    }

    private void drawMasterLabel(Canvas canvas) {
        String msText = getContext().getString(R.string.master) + clientName;
        drawArcText(canvas, textRadius, arcStartX, arcStartY - textRadius, arcEndX, arcEndY + textRadius, msText, false, highlightColor);
    }

    private void drawLoadingDot(Canvas canvas) {
        // Draws a 1° dot; since 0° is three o'clock, the -90 offset makes 360 land at the top, and
        // the decrement moves the dot counterclockwise one degree per draw.
        canvas.drawArc(innerArcBounds, -90 + loadingAngle, 1, false, progressPaint);
        loadingAngle--;

        if (loadingAngle == 0) {
            loadingAngle = 360;
        }
    }


    private void drawDesiredTempArc(Canvas canvas) {

        float sweepAngle = tempToAngle(desiredTemp);

        // Each whole degree from 0 to sweepAngle is visited, and only even ones get a 1° segment,
        // which gives a dashed look. For example, a sweep of 5.5 draws segments at 0, 2 and 4
        // degrees from the top.
        for (float i = 0; i <= sweepAngle; i++) {

            if (((int) i) % 2 == 0) {
                canvas.drawArc(innerArcBounds, i - 90, 1, false, arcPaint);
            }

        }
        if (!compact) {
            // The tick is 10° long and starts at the elapsed fraction of the refresh interval
            // measured clockwise from the top.
            float countdownAngle = angleFor(countdown);
            canvas.drawArc(outerArcBounds, countdownAngle - 90, 10, false, countdownPaint);
        }
    }

    private void drawCenterLine(Canvas canvas) {

        canvas.drawLine(arcStartX, arcStartY, arcEndX, arcEndY, linePaint);

    }

    private void computeArcBounds() {

        // Inset by one and a half stroke widths, so the centered stroke lies one stroke width
        // inside the box. For example, strokeWidth 10 with a box from 0 to 100 gives 15 to 85.
        innerArcBounds = new RectF(boxLeft + (strokeWidth / 2) + strokeWidth, boxTop + (strokeWidth / 2) + strokeWidth,
                boxRight - (strokeWidth / 2) - strokeWidth, boxBottom - (strokeWidth / 2) - strokeWidth);

        // The countdown ring extends 4 px beyond the box on each side.
        outerArcBounds = new RectF(boxLeft - 4, boxTop - 4,
                boxRight + 4, boxBottom + 4);
    }

    /**
     * computeArcBounds recreates innerArcBounds on the next draw. arcPaint is recreated by
     * loadTypeface(), which onAttachedToWindow calls.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        arcPaint = null;
        innerArcBounds = null;
    }

    @Override
    protected void drawLastUpdate(Canvas canvas, float centerX, float textRadius, ActualTempPositions positions) {
        if (lastUpdate != null) {
            Paint paint = new Paint();
            paint.setDither(true);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setTextSize(mainTextScale * textRadius);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(textColor);
            paint.setTypeface(typeface);

            // Placed 35 px above the top of the current-temperature text, which is its baseline
            // minus its height.
            float lastUpdateY = positions.getTextY() - positions.getTextHeight() - 35;

            paint.setTextSize(subTextScale * textRadius);

            canvas.drawText(prettyTime.format(lastUpdate), centerX, lastUpdateY, paint);
        }
    }

    @Override
    public void bindSensor(YunDataContainer dataContainer, Sensor sensor) throws Exception {
        if (isFahrenheit())
            desiredTemp = Tools.celsiusToFahrenheit(dataContainer.getYunSettings().getDesired_temp());
        else
            desiredTemp = dataContainer.getYunSettings().getDesired_temp();
        clientName = dataContainer.getYunSettings().getClient_desired_temp();
        // Heating is true only when the settings report exactly 1.
        heating = dataContainer.getYunSettings().getHeating() == 1;
        workMode = dataContainer.getYunSettings().getWork_mode();
        super.bindSensor(dataContainer, sensor);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Restarts the loading dot at the top each time the refreshing state changes.
        loadingAngle = 360;
        super.setRefreshing(refreshing);
    }

    // Turns the touch point into a desired temperature from its angle around the center
    private void applyTouchPoint(Canvas canvas) {
        try {
            // Builds a triangle from the center, the touched point, and a point C straight above
            // the center at the same distance as the touch. Only touches inside the ring between
            // ringRadius and outerRadius change desiredTemp. The point is used once, so a value
            // bound or set later is not overwritten by an old touch.
            if (touchX > -1 && touchY > -1 && centerX > -1) {
                float cx = centerX;
                float cy = centerY;
                float topX = centerX;
                float x = touchX;
                float y = touchY;
                double touchDistance = Tools.distance(cx, cy, x, y);
                float topY = (float) (topX - touchDistance);
                double centerToTop = Tools.distance(cx, cy, topX, topY);
                double topToTouch = Tools.distance(topX, topY, x, y);

                Rlog.logDebug(logTag, "D13 " + touchDistance + "Rango " + ringRadius + " - " + outerRadius);
                if (isInRange(touchDistance)) {
                    drawTriangle(canvas, cx, cy, topX, x, y, topY);
                    // The angle runs clockwise from the top, from 0 to 360, and maps linearly onto
                    // 0 to maxTemp.
                    double angle = calculateAngle(touchDistance, centerToTop, topToTouch, x, cx);
                    desiredTemp = (float) toTemperature(angle);
                } else {
                    Rlog.logDebug(logTag, "Scroll Fuera del radio");
                }
                // Cleared even when the touch fell outside the ring, so a rejected point is not
                // retried on later draws.
                touchX = touchY = -1;
            }
        } catch (Exception e) {
            Rlog.logException(logTag, e);
        }
    }

    private double toTemperature(double angle) {
        // Linear map in which 360° equals maxTemp; for example, 90° with a maxTemp of 40 gives 10.
        double newTemp = (angle * maxTemp) / 360;
        Rlog.logDebug(logTag, "Scroll Nueva temperatura= " + newTemp);
        return newTemp;
    }

    private double calculateAngle(double touchDistance, double centerToTop, double topToTouch, float x, float cx) {
        // Law of cosines for the angle at the center between the sides to C and to the touch; acos
        // yields 0 to 180°. A right angle there gives acos(0), which is 90°.
        double angle = Math.toDegrees(Math.acos(((Math.pow(centerToTop, 2)) + (Math.pow(touchDistance, 2)) - (Math.pow(topToTouch, 2))) / (2 * centerToTop * touchDistance)));
        // Touches left of center take the reflex angle, so the result covers the full circle
        // clockwise from the top.
        if (x < cx) {
            angle = 360 - angle;
        }
        return angle;
    }

    private void drawTriangle(Canvas canvas, float cx, float cy, float topX, float x, float y, float topY) {
        // The construction lines are drawn only in debug mode.
        if (Global.debugMode) {
            canvas.drawLine(cx, cy, topX, topY, markerPaint);
            canvas.drawLine(cx, cy, x, y, markerPaint);
            canvas.drawLine(topX, topY, x, y, markerPaint);
        }
    }

    private boolean isInRange(double touchDistance) {
        return touchDistance >= ringRadius && touchDistance <= outerRadius;
    }


    @Override
    protected ActualTempPositions drawCurrentTemp(Canvas canvas, float centerX, float centerY, float textRadius) throws Exception {

        Paint paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextSize(mainTextScale * textRadius);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(textColor);
        paint.setTypeface(typeface);

        // One decimal, with a comma decimal separator swapped for a dot, so locales that use a
        // comma still show a dot.
        String currentText = String.format("%.1fº", currentTemp).replace(",", ".");

        Rect textRect = new Rect();
        paint.getTextBounds(currentText, 0, currentText.length(), textRect);

        // Lifts the baseline above center by half of textRadius less two thirds of the text
        // height. For example, textRadius 200 and height 60 give centerY minus 60.
        float textY = centerY - (textRadius / 2 - (textRect.height() / 1.5f));

        ActualTempPositions positions = new ActualTempPositions(textY, textRect.height());

        // Both temperatures are drawn 40 px right of the center.
        float degreeX = centerX + 40;

        canvas.drawText(currentText, degreeX, textY, paint);

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(mainTextScale * textRadius);
        String desiredText = String.format("%.1fº", desiredTemp).replace(",", ".");
        paint.getTextBounds(desiredText, 0, desiredText.length(), textRect);
        paint.setColor(highlightColor);
        // The desired temperature sits below center, mirrored from the current one, at half of
        // textRadius plus a quarter of its own height.
        float desiredTempY = (centerY + ((textRadius / 2 + textRect.height() / 4)));
        canvas.drawText(desiredText, degreeX, desiredTempY, paint);

        // From here textRect holds the bounds of the desired-temperature text, not the current
        // one.
        float widthCorrection = textRadius - textRect.width() / 2;

        // The heater icon's top-left corner is at the right edge of the desired text and level
        // with its top; its side is half of widthCorrection.
        int x0 = (int) (degreeX + textRect.width() / 2);
        int y0 = (int) desiredTempY - textRect.height();
        int x1 = (int) (x0 + (widthCorrection / 2));
        int y1 = (int) (y0 + (widthCorrection / 2));

        if (heating) {

            paint.setColor(context.getResources().getColor(2131034262));
            Drawable heater = getResources().getDrawable(R.drawable.heater);
            heater.setBounds(x0, y0, x1, y1);
            heater.draw(canvas);
        }

        paint.setTextSize(labelTextScale * textRadius);

        // Capitalizes the first letter in the field itself. An empty work mode makes substring
        // throw, and the catch in onDraw logs it.
        workMode = workMode.substring(0, 1).toUpperCase() + workMode.substring(1);

        paint.getTextBounds(workMode, 0, workMode.length(), textRect);

        paint.setColor(highlightColor);
        // The work mode is centered on centerX, 30 px below the desired temperature plus its text
        // height.
        canvas.drawText(workMode, centerX, desiredTempY + textRect.height() + 30, paint);

        return positions;

    }

    public float getDesiredTemp() {
        return desiredTemp;
    }

    public void setDesiredTemp(float desiredTemp) {
        this.desiredTemp = desiredTemp;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setLLamita(boolean heating) {
        this.heating = heating;
    }

    public void setTouchPoint(float x, float y) {
        touchX = x;
        touchY = y;
        // The stored point is consumed by applyTouchPoint during the redraw this schedules.
        invalidate();
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
        invalidate();
    }

    public int getCountdown() {
        return countdown;
    }

    protected float angleFor(int countdown) {
        int interval = Prefs.getRefreshInterval(context);
        int elapsed = interval - countdown;
        // Integer arithmetic: with an interval of 60 and a countdown of 45, elapsed is 15 and the
        // angle is 15*360/60 = 90. The interval must be non-zero.
        return elapsed * 360 / interval;
    }

}
