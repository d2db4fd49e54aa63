/*
 * Shows one heating period as a row of controls and forwards the user's taps to a callback.
 * initViews inflates the layout and fills the texts, either from the HeatPeriod or from
 * placeholder strings when there is none or in the layout editor. invalidate refreshes the texts
 * from the current period, so setPeriod followed by invalidate updates a row. onClick maps each
 * control's id to one callback method, always passing the row's period.
 */
package com.ralvanix.rhc_free2.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvanix.rhc_free2.R;
import com.ralvanix.rhc_free2.pojos.program.HeatPeriod;
import com.ralvanix.rhc_free2.utils.FontHelper;

import java.text.SimpleDateFormat;

public class CustomProgramPeriodView extends RelativeLayout implements View.OnClickListener {
	private Button startButton;
	private Button endButton;
	private TextView desiredTempView;

	private CustomPeriodViewCallback callback;

	/**
	 * Placeholders shown when there is no period or in the layout editor; the attribute
	 * constructor replaces them.
	 */
	private String startText = "00:00";
	private String endText = "23:59";
	private String desiredText = "24º";
	private ToggleButton activeToggle;
	private TextView statusView;
	private HeatPeriod period;
	private OnClickListener clickListener;

	private LinearLayout.LayoutParams fullLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f);
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

	public CustomProgramPeriodView(Context context) {
		super(context);
		initViews();
	}

	public HeatPeriod getPeriod() {
		return period;
	}

	public void setPeriod(HeatPeriod period) {
		this.period = period;
	}

	/**
	 * The row itself gets l, but the time and temperature controls are pointed back at this view
	 * so their taps keep reaching onClick and the callback.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		this.clickListener = l;
		super.setOnClickListener(l);
		startButton.setOnClickListener(this);
		endButton.setOnClickListener(this);
		desiredTempView.setOnClickListener(this);
	}


	/**
	 * Period and callback are set before initViews so that it fills the texts from the period
	 * instead of the placeholders.
	 */
	public CustomProgramPeriodView(Context context, HeatPeriod period, CustomPeriodViewCallback callback) {
		super(context);
		setPeriod(period);
		this.callback = callback;
		this.setLayoutParams(fullLayoutParams);
		initViews();
	}

	public CustomProgramPeriodView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomProgramPeriodView, 0, 0);
		try {
			// An attribute left out of the layout yields null in place of the default text.
			startText = a.getString(R.styleable.CustomProgramPeriodView_startTime);
			endText = a.getString(R.styleable.CustomProgramPeriodView_endTime);
			desiredText = a.getString(R.styleable.CustomProgramPeriodView_desiredTemp);
		} catch (Exception e) {

		} finally {
			// Returned in finally so the typed array is released even if reading fails.
			a.recycle();
		}

		initViews();
	}

	/**
	 * Keeps the placeholder texts and has no callback.
	 */
	public CustomProgramPeriodView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		// Inflated into this layout, so the child lookups below search this row.
		inflate(getContext(), R.layout.view_program_period, this);
		FontHelper.getInstance(this.getContext()).applyFonts(this);

		startButton = (Button) findViewById(R.id.startTimeButton);
		startButton.setOnClickListener(this);

		endButton = (Button) findViewById(R.id.endTimeButton);
		endButton.setOnClickListener(this);

		desiredTempView = (TextView) findViewById(R.id.desiredTempButton);
		statusView = (TextView) findViewById(R.id.period_status);

		desiredTempView.setOnClickListener(this);

		activeToggle = (ToggleButton) findViewById(R.id.isActiveToggle);
		activeToggle.setOnClickListener(this);

		ImageButton deleteButton = (ImageButton) findViewById(R.id.delete_button);
		deleteButton.setOnClickListener(this);

		ImageButton copyButton = (ImageButton) findViewById(R.id.copy_button);
		copyButton.setOnClickListener(this);

		// Without a period, updateViews would dereference null, so the placeholders are shown
		// instead.
		if (isInEditMode() || getPeriod() == null) {
			startButton.setText(startText);
			endButton.setText(endText);
			desiredTempView.setText(desiredText);
		} else {
			updateViews();
		}

	}

	private void updateViews() {
		startButton.setText(getContext().getString(R.string.start) + ": " + getPeriod().getStart());
		endButton.setText(getContext().getString(R.string.end) + ": " + getPeriod().getEnd());
		desiredTempView.setText(getPeriod().getDesired_temp() + "º");
		// An active value of exactly 1 checks the toggle; any other value leaves it unchecked.
		activeToggle.setChecked(period.getActive() == 1);
		statusView.setText(getContext().getString(R.string.period) + "\n" + period.getDurationText());
	}

	@Override
	public void invalidate() {
		super.invalidate();
		// A row without a period keeps its placeholder texts.
		if (getPeriod() != null)
			updateViews();
	}

	@Override
	public void onClick(View view) {
		// callback is set only by the three-argument constructor; other rows ignore the clicks.
		if (callback == null)
			return;

		// The ids are checked one after another, so each tap triggers only the callback for its
		// own control.
		if (view.getId() == R.id.delete_button)
			callback.onDelete(getPeriod());

		if (view.getId() == R.id.copy_button)
			callback.onCopy(getPeriod());

		if (view.getId() == R.id.startTimeButton)
			callback.onStartTimeClick(getPeriod());

		if (view.getId() == R.id.endTimeButton)
			callback.onEndTimeClick(getPeriod());

		if (view.getId() == R.id.desiredTempButton)
			callback.onDesiredTempClick(getPeriod());

		// The toggle has already changed state when the click arrives, so the reported value is
		// the new state as 1 or 0.
		if (view.getId() == R.id.isActiveToggle)
			callback.onActiveChanged(getPeriod(), activeToggle.isChecked() ? 1 : 0);

	}

	/**
	 * Each method receives the row's period, which is null for a row built without one.
	 */
	public interface CustomPeriodViewCallback {

		void onActiveChanged(HeatPeriod period, int checked);

		void onDelete(HeatPeriod period);
		
		void onCopy(HeatPeriod period);

		void onStartTimeClick(HeatPeriod period);

		void onEndTimeClick(HeatPeriod period);

		void onDesiredTempClick(HeatPeriod period);
	}

}
