/*
 * Draws a round temperature gauge and redraws it from bound sensor data. Each onDraw first runs
 * computeLayout, which derives radii, rectangles and text sizes from the view size, then paints
 * layers in order: outer disc, inner disc, ring, tick labels, dashed progress arc or a one-degree
 * spinner, sensor name, optional master label, temperature and last-update time. bindSensor sets
 * the range and reading, converting to Fahrenheit when the preference asks. Paints are built by
 * init, dropped on detach and rebuilt on attach, and setRefreshing turns on the spinner, which
 * reposts a redraw every 20 ms.
 */
package com.ralvanix.rhc_free2.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.ralvanix.rhc_free2.R;
import com.ralvanix.rhc_free2.pojos.Sensor;
import com.ralvanix.rhc_free2.pojos.YunDataContainer;
import com.ralvanix.rhc_free2.utils.Prefs;
import com.ralvanix.rhc_free2.utils.Rlog;
import com.ralvanix.rhc_free2.utils.Tools;

import java.util.Date;
import java.util.Locale;

import org.ocpsoft.prettytime.PrettyTime;

public class BaseSensorView extends View {
	/**
	 * Built from the runtime class name, so each subclass logs the exceptions caught in onDraw
	 * under its own tag.
	 */
	protected final String logTag = "RDEBUG" + this.getClass().getName();
	protected Context context;
	/**
	 * When positive, computeLayout uses it as both width and height in place of the measured size;
	 * the code-only constructor sets it.
	 */
	protected int fixedSize = 0;
	/**
	 * The temperature that maps to a full 360 degree turn in tempToAngle; bindSensor replaces it,
	 * and drawTicks stops its labels just below it.
	 */
	protected float maxTemp = 30;
	protected float minTemp = 0;
	protected float currentTemp = 0;
	protected String sensorName = "";
	protected Paint progressPaint;
	protected Paint innerPaint;
	protected Paint dialPaint;
	protected Paint arcTextPaint;
	protected Paint markerPaint;
	protected Paint labelPaint;
	protected Paint ringPaint;
	protected Typeface typeface;
	protected String fontPath;
	protected RectF arcRect;
	protected int dialColor;
	protected int arcTextColor;
	protected int textColor;
	protected int labelColor;
	protected int innerColor;
	protected int ringColor;

	protected float tickWidthRatio = 0.01f;
	protected float tickInsetRatio = 0.01f;
	protected float padScale;
	protected float forecastTextScale;
	protected float strokeRatio = 0.01f;
	private float labelOffset;
	protected float labelTextScale;
	private float tickInset;

	protected float mainTextScale;
	protected float subTextScale;
	protected float viewWidth;
	protected float viewHeight;
	protected float arcStartX;
	protected float arcStartY;
	protected float arcEndX;
	protected float arcEndY;
	protected float strokeWidth;
	protected float ringRadius;
	private float textPadding;
	protected float radius;
	protected float outerRadius;
	/**
	 * Stays -1 until the first computeLayout; every draw recomputes it from the current size.
	 */
	protected float centerX = -1f;
	protected float centerY = -1f;
	protected float touchX = -1f;
	protected float touchY = -1f;
	protected Date lastUpdate;
	protected PrettyTime prettyTime = new PrettyTime();
	/**
	 * Start of the spinner's one-degree segment, measured clockwise from 12 o'clock and kept in
	 * 0..359 by drawRefreshArc.
	 */
	protected int sweepAngle;
	protected RectF arcBounds;
	protected float boxTop;
	protected float boxLeft;
	protected float boxBottom;
	protected float boxRight;
	private float innerTop;
	private float innerLeft;
	private float innerBottom;
	private float innerRight;
	/**
	 * Chooses between the spinner and the dashed progress arc in onDraw.
	 */
	protected boolean refreshing = false;

	protected float textRadius;

	/**
	 * Created with no Looper argument, so it is bound to the thread that constructs the view, and
	 * the refresh runnable runs there.
	 */
	final Handler handler = new Handler();

	/**
	 * Redraws every 20 ms, about 50 frames per second, and reposts itself until
	 * setRefreshing(false) or onDetachedFromWindow removes it.
	 */
	protected Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			invalidate();
			handler.postDelayed(this, 20);
		}
	};
	/**
	 * Set from the sensor in bindSensor; drawMasterLabel also requires that this view is not a
	 * MasterSensorView.
	 */
	private boolean showMasterLabel = false;

	public BaseSensorView(Context context, int fixedSize) {
		super(context);
		this.fixedSize = fixedSize;
		init(context);
	}

	public BaseSensorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Colours come from resources; the ratios set here replace the field defaults, for example
	 * tickWidthRatio goes from 0.01 to 0.03, and each ratio is later multiplied by the shorter
	 * side of the view.
	 */
	protected void init(Context c) {
		context = c;
		applyLocale();
		dialColor = getResources().getColor(R.color.pinksun);
		ringColor = getResources().getColor(R.color.pinksun);
		arcTextColor = getResources().getColor(R.color.french_blue);
		labelColor = getResources().getColor(R.color.orange_peal);
		textColor = getResources().getColor(R.color.orange_normal);
		innerColor = getResources().getColor(R.color.den_white);

		tickWidthRatio = 0.03f;
		tickInsetRatio = 0.01f;
		padScale = 0.02f;
		strokeRatio = 0.02f;

		labelTextScale = 0.3f;
		mainTextScale = 0.8f;
		subTextScale = 0.2f;
		forecastTextScale = 0.1f;

		fontPath = "fonts/Roboto-Regular.ttf";
		loadTypeface();
	}

	/**
	 * PrettyTime follows the device locale so the last-update text matches the user's language,
	 * with US as the fallback.
	 */
	private void applyLocale() {
		Locale locale = Locale.getDefault();
		if (locale == null)
			locale = Locale.US;
		prettyTime.setLocale(locale);
	}

	protected void loadTypeface() {
		// The layout editor gets no typeface or paints; onDraw skips drawing in edit mode as well,
		// so the null paints are not reached there.
		if (!this.isInEditMode()) {
			typeface = Typeface.createFromAsset(context.getAssets(), fontPath);

			createProgressPaint();
			createRingPaint();
			createInnerPaint();
			createMarkerPaint();
			createDialPaint();
			createArcTextPaint();
			createLabelPaint();
		}
	}

	private void createLabelPaint() {
		labelPaint = new Paint();
		labelPaint.setColor(labelColor);
		labelPaint.setDither(true);
		labelPaint.setAntiAlias(true);
		labelPaint.setFilterBitmap(true);
		labelPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setStyle(Style.FILL_AND_STROKE);
		labelPaint.setTypeface(typeface);
	}

	private void createArcTextPaint() {
		arcTextPaint = new Paint();
		arcTextPaint.setColor(arcTextColor);
		arcTextPaint.setDither(true);
		arcTextPaint.setAntiAlias(true);
		arcTextPaint.setFilterBitmap(true);
		arcTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		arcTextPaint.setStyle(Style.FILL_AND_STROKE);
		arcTextPaint.setTypeface(typeface);
	}

	private void createDialPaint() {
		dialPaint = new Paint();
		dialPaint.setColor(dialColor);
		dialPaint.setStyle(Style.FILL);
	}

	private void createMarkerPaint() {
		markerPaint = new Paint();
		markerPaint.setColor(Color.RED);
		markerPaint.setAntiAlias(true);
		markerPaint.setStyle(Style.STROKE);
	}

	private void createInnerPaint() {
		innerPaint = new Paint();
		innerPaint.setColor(innerColor);
		innerPaint.setAntiAlias(true);
		innerPaint.setStyle(Style.FILL);
	}

	private void createRingPaint() {
		ringPaint = new Paint();
		ringPaint.setColor(ringColor);
		ringPaint.setAntiAlias(true);
		ringPaint.setStyle(Style.FILL);
	}

	private void createProgressPaint() {
		progressPaint = new Paint();
		progressPaint.setColor(textColor);
		progressPaint.setAntiAlias(true);
		progressPaint.setStyle(Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Layers are painted in order and each covers the previous one, so moving a call changes
		// what stays visible.
		super.onDraw(canvas);
		try {
			if (!isInEditMode()) {
				// Must run before any drawing, since every draw call reads the radii, rectangles
				// and text radius it computes.
				computeLayout();

				drawOuterCircle(canvas);

				drawInnerCircle(canvas);

				drawRing(canvas);

				drawTicks(canvas);

				// Set each frame because computeLayout may change strokeWidth when the size
				// changes.
				progressPaint.setStrokeWidth(strokeWidth);
				if (!refreshing)
					drawTickArcs(canvas);
				else
					drawRefreshArc(canvas);
				drawName(canvas);
				drawMasterLabel(canvas);
				ActualTempPositions position = drawCurrentTemp(canvas, centerX, centerY, textRadius);
				drawLastUpdate(canvas, centerX, textRadius, position);

			}
		} catch (Exception e) {
			// A failure in any layer ends this frame only; the rest of that frame is not drawn.
			Rlog.logException(logTag, e);
		}
	}

	private void drawMasterLabel(Canvas canvas) {
		if (showMasterLabel && !(this instanceof MasterSensorView)) {
			// Drawn counterclockwise so it reads upright along the bottom of the text circle,
			// opposite the name at the top.
			drawArcText(canvas, textRadius, arcStartX, arcStartY - textRadius, arcEndX, arcEndY + textRadius, "Master", false, textColor);
		}
	}

	private void drawName(Canvas canvas) {
		drawArcText(canvas, textRadius, arcStartX, arcStartY - textRadius, arcEndX, arcEndY + textRadius, sensorName, true, textColor);
	}

	private void drawRefreshArc(Canvas canvas) {
		// Canvas angles start at 3 o'clock, so -90 moves the segment to 12 o'clock; one degree per
		// 20 ms frame makes a full turn in 360 frames, about 7.2 s.
		canvas.drawArc(arcRect, -90 + sweepAngle, 1, false, progressPaint);
		sweepAngle++;
		if (sweepAngle == 360)
			sweepAngle = 0;
		// Removing before posting keeps at most one pending redraw, even when other invalidations
		// trigger extra draws.
		handler.removeCallbacks(refreshRunnable);
		handler.postDelayed(refreshRunnable, 20);
	}

	/**
	 * Draws one-degree segments on even degrees from 12 o'clock clockwise up to the current angle;
	 * with maxTemp 30 and currentTemp 15 the angle is 180, giving segments at 0, 2, ... 180, 91 in
	 * all, and a negative reading draws none.
	 */
	private void drawTickArcs(Canvas canvas) {
		float currentAngle = tempToAngle(currentTemp);
		for (float i = 0; i <= currentAngle; i++) {
			if ((int) i % 2 == 0) {
				canvas.drawArc(arcRect, i - 90, 1, false, progressPaint);
			}
		}
	}

	/**
	 * The rectangle uses labelRadius, so the labels sit in the band outside the inner disc.
	 */
	private void drawTicks(Canvas canvas) {
		arcBounds = new RectF(innerLeft, innerTop, innerRight, innerBottom);

		int stepping = 2;
		if (this.isFahrenheit())
			stepping = 5;

		// With maxTemp 30 in Celsius this labels 0, 2, ... 28, fifteen labels 24 degrees apart;
		// maxTemp itself gets no label because it shares the 0 position.
		for (int tick = 0; tick < maxTemp; tick += stepping) {
			String tempTick = String.valueOf(tick) + "º";
			float angle = tempToAngle(tick);
			drawTickLabel(arcBounds, canvas, angle, tempTick, labelOffset);
		}
	}

	protected boolean isFahrenheit() {
		// Reads the Fahrenheit preference by a raw resource id, passing false as the default.
		return Prefs.getBooleanPref(context, 2131623958, false);
	}

	private void drawRing(Canvas canvas) {
		canvas.drawCircle(centerX, centerY, ringRadius, ringPaint);
	}

	private void drawInnerCircle(Canvas canvas) {
		canvas.drawCircle(centerX, centerY, radius, innerPaint);
	}

	private void drawOuterCircle(Canvas canvas) {
		canvas.drawCircle(centerX, centerY, outerRadius, ringPaint);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The paints released on detach are made again for the next draw; the first attach keeps
		// the ones init made.
		if (progressPaint == null)
			loadTypeface();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// arcRect is rebuilt by the next computeLayout and the paints by onAttachedToWindow. The
		// refresh loop stops here; drawRefreshArc starts it again once the view draws.
		handler.removeCallbacks(refreshRunnable);
		progressPaint = null;
		arcRect = null;
		innerPaint = null;
	}

	protected void computeLayout() {

		if (!this.isInEditMode()) {

			// calculate the boundaries of our drawable space
			if (fixedSize > 0) {
				viewWidth = fixedSize;
				viewHeight = fixedSize;
			} else {
				viewWidth = this.getMeasuredWidth();
				viewHeight = this.getMeasuredHeight();
			}

			labelOffset = viewHeight * tickWidthRatio;
			tickInset = viewHeight * tickInsetRatio;
			textPadding = viewHeight * padScale;
			strokeWidth = viewHeight * strokeRatio;
			// All size-derived values come from the shorter side, so a non-square view still gets
			// a circle that fits.
			if (viewWidth < viewHeight) {
				labelOffset = viewWidth * tickWidthRatio;
				tickInset = viewWidth * tickInsetRatio;
				strokeWidth = viewWidth * strokeRatio;
				textPadding = viewWidth * padScale;
			}

			centerX = viewWidth / 2;
			centerY = viewHeight / 2;
			// For a 300 px square: outerRadius is 150, radius is 150-9-3=138, and labelRadius is 141.
			// The band between radius and labelRadius holds the tick labels.
			outerRadius = viewWidth > viewHeight ? viewHeight / 2 : viewWidth / 2;
			radius = viewWidth / 2 - labelOffset - tickInset;
			float labelRadius = viewWidth / 2 - labelOffset;
			if (viewHeight < viewWidth) {
				radius = viewHeight / 2 - labelOffset - tickInset;
				labelRadius = viewHeight / 2 - labelOffset;
			}

			boxTop = centerY - radius;
			boxLeft = centerX - radius;
			boxBottom = centerY + radius;
			boxRight = centerX + radius;

			innerTop = centerY - labelRadius;
			innerLeft = centerX - labelRadius;
			innerBottom = centerY + labelRadius;
			innerRight = centerX + labelRadius;

			// Inset by half a stroke so the stroked arc's outer edge lies on the circle of the
			// given radius instead of spilling outside it.
			arcRect = new RectF(boxLeft + strokeWidth / 2, boxTop + strokeWidth / 2, boxRight - strokeWidth / 2, boxBottom - strokeWidth / 2);

			// A master view gets a ring one more stroke width smaller, leaving a wider band
			// between ring and inner disc.
			if (this instanceof MasterSensorView) {
				ringRadius = radius - strokeWidth - strokeWidth;
			} else {
				ringRadius = radius - strokeWidth;
			}

			// For the 300 px square, strokeWidth is 6 and tickInset 3, so arcStartX is
			// 150-138+12+3=27, arcEndX is 273, and textRadius is 123 minus 6 of padding, 117.
			arcStartX = (centerX - radius) + strokeWidth + strokeWidth + tickInset;
			arcStartY = centerY;

			arcEndX = (centerX + radius) - strokeWidth - strokeWidth - tickInset;
			arcEndY = centerY;

			textRadius = (arcEndX - arcStartX) / 2;

			textRadius -= textPadding;

		}
	}

	protected float tempToAngle(float temp) {
		// Linear map: with maxTemp 30 a reading of 7.5 gives 90 degrees, a quarter turn clockwise
		// from the top.
		return (temp / maxTemp) * 360f;
	}

	/**
	 * The rect here is never measured, so its width is 0 and the offset works out to 270 -
	 * 180/(pi*center), just under 270; a center of 141 gives about 269.6, so label text starts
	 * near 12 o'clock turned by angle.
	 */
	private void drawTickLabel(RectF bounds, Canvas canvas, float angle, String label, float textSize) {
		arcTextPaint.setTextSize(textSize);

		float center = bounds.width() / 2;

		if (bounds.height() < bounds.width()) {
			center = bounds.height() / 2;
		}

		double radians = Math.PI * center;

		Rect rect = new Rect();
		double tempRadius = (radians - rect.width()) / 2;
		double degrees = ((radians + tempRadius - 1) * 180.0) / Math.PI;
		float flatClockwiseAdjust = (float) (degrees / center);

		Path tickArc = new Path();
		// A 359 degree path gives the text room to run clockwise along the circle without closing
		// the path.
		tickArc.addArc(bounds, flatClockwiseAdjust + angle, 359);

		canvas.drawTextOnPath(label, tickArc, 0, 0, arcTextPaint);
	}

	/**
	 * The offset works out to 270 - 90*w/(pi*r) - 180/(pi*r) for text width w and radius r, which
	 * starts the text half its arc length before 12 o'clock so it is centred at the top; w=100 and
	 * r=117 give about 245.
	 */
	protected void drawArcText(Canvas canvas, float parentRadius, float startX, float startY, float endX, float endY, String text, boolean measureClockWise, int color) {

		int textHeight = (int) (labelTextScale * parentRadius);

		Rect rect = new Rect();

		labelPaint.setTextSize(textHeight);
		labelPaint.setColor(color);
		labelPaint.getTextBounds(text, 0, text.length(), rect);

		double radians = Math.PI * parentRadius;

		double tempRadius = (radians - rect.width()) / 2;
		double degrees = ((radians + tempRadius - 1) * 180.0) / Math.PI;
		float flatClockwiseAdjust = (float) (degrees / parentRadius);

		// Keeps the start no earlier than 3 o'clock when the text is very wide compared with the
		// radius.
		if (flatClockwiseAdjust < 90)
			flatClockwiseAdjust = 90;

		if (!measureClockWise) {
			flatClockwiseAdjust += 180;
		}

		Path arc = new Path();
		// The positive vOffset pushes glyphs below the path, inward for the clockwise name at the
		// top and outward for the counterclockwise label at the bottom, which is why that oval is
		// shrunk by half the text height.
		if (measureClockWise)
			arc.addArc(new RectF(startX, startY, endX, endY), flatClockwiseAdjust, 359);
		else
			arc.addArc(new RectF(startX + rect.height() / 2, startY + rect.height() / 2, endX - rect.height() / 2, endY - rect.height() / 2), 180 - flatClockwiseAdjust, -179);

		canvas.drawTextOnPath(text, arc, 0, textHeight / 1.5f, labelPaint);
	}

	protected ActualTempPositions drawCurrentTemp(Canvas canvas, float centerX, float centerY, float textRadius) throws Exception {
		Paint mTextPaint = new Paint();
		mTextPaint.setDither(true);
		mTextPaint.setAntiAlias(true);
		mTextPaint.setFilterBitmap(true);
		mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setStyle(Style.FILL_AND_STROKE);
		mTextPaint.setTextSize(mainTextScale * textRadius);
		mTextPaint.setTextAlign(Align.CENTER);
		mTextPaint.setColor(textColor);
		mTextPaint.setTypeface(typeface);

		// String.format uses the default locale, so a comma decimal separator is turned back into
		// a dot.
		String text = String.format("%.1fº", currentTemp).replace(",", ".");

		Rect rect = new Rect();
		mTextPaint.getTextBounds(text, 0, text.length(), rect);
		// The baseline sits one text height below centre, so the digits fill the band just under
		// the centre line, shifted 10 px to the right.
		canvas.drawText(text, centerX + 10, centerY + rect.height(), mTextPaint);

		// Returns the centre line rather than the baseline; drawLastUpdate measures from it.
		return new ActualTempPositions(centerY, rect.height());

	}

	protected void drawLastUpdate(Canvas canvas, float centerX, float textRadius, ActualTempPositions position) {
		Paint mTextPaint = new Paint();
		mTextPaint.setDither(true);
		mTextPaint.setAntiAlias(true);
		mTextPaint.setFilterBitmap(true);
		mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setStyle(Style.FILL_AND_STROKE);
		mTextPaint.setTextSize(mainTextScale * textRadius);
		mTextPaint.setTextAlign(Align.CENTER);
		mTextPaint.setColor(textColor);
		mTextPaint.setTypeface(typeface);

		if (lastUpdate != null) {
			mTextPaint.setTextSize(subTextScale * textRadius);
			// With the size set to subTextScale, the relative time's baseline sits half a
			// temperature height above centre, just over the large digits; nothing is drawn when
			// lastUpdate is null.
			canvas.drawText(prettyTime.format(lastUpdate), centerX, position.getTextY() - (position.getTextHeight() / 2), mTextPaint);
		}
	}

	public void bindSensor(YunDataContainer dataContainer, Sensor sensor) throws Exception {

		boolean fahrenheitOn = isFahrenheit();

		showMasterLabel = sensor.isMaster();

		lastUpdate = sensor.getDate();

		sensorName = sensor.getName();

		if (fahrenheitOn) {
			// The zero check below reads the Celsius setting, so an unset maximum falls back to 70
			// rather than the converted zero.
			maxTemp = Tools.celsiusToFahrenheit(dataContainer.getYunSettings().getMax_temp());
			minTemp = Tools.celsiusToFahrenheit(dataContainer.getYunSettings().getMin_temp());

			if (dataContainer.getYunSettings().getMax_temp() == 0)
				maxTemp = 70;

			// The calibration offset is added after conversion, as stored, in both branches.
			currentTemp = Tools.celsiusToFahrenheit(sensor.getTemp()) + dataContainer.getYunSettings().getCalibration();
		} else {
			maxTemp = dataContainer.getYunSettings().getMax_temp();
			minTemp = dataContainer.getYunSettings().getMin_temp();

			if (maxTemp == 0)
				maxTemp = 30;

			currentTemp = sensor.getTemp() + dataContainer.getYunSettings().getCalibration();
		}

		// Only schedules a redraw; the new values take effect in the next onDraw.
		invalidate();
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		// Starting resets the spinner to 12 o'clock; the repost loop begins on the next draw,
		// while stopping removes any pending redraw.
		if (refreshing) {
			sweepAngle = 0;
		} else
			handler.removeCallbacks(refreshRunnable);

		invalidate();
	}

}
