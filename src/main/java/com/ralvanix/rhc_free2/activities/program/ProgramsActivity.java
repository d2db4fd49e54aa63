/*
 * Shows and edits the weekly heating programs. A row of seven day toggles picks a day, and
 * showProgram fills the periods container with one CustomProgramPeriodView per HeatPeriod of that
 * day. The activity is the passive view of a ProgramsActivityPresenter created in onCreate: button
 * clicks, back presses and period-row callbacks are forwarded to it, and it calls back into the
 * show, hide and ask methods here. The ask methods open time, temperature, name and program-choice
 * dialogs and hand the user's answer to the callback passed in. Presenter state survives
 * recreation through saveState and restoreState on the Bundle.
 */
package com.ralvanix.rhc_free2.activities.program;

import android.os.Bundle;
import android.text.InputType;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.ralvanix.rhc_free2.Base2Activity;
import com.ralvanix.rhc_free2.R;
import com.ralvanix.rhc_free2.adapters.ProgramListAdapter;
import com.ralvanix.rhc_free2.interfaces.CustomConfirmDialogInterface;
import com.ralvanix.rhc_free2.pojos.program.HeatPeriod;
import com.ralvanix.rhc_free2.pojos.program.Program;
import com.ralvanix.rhc_free2.utils.Prefs;
import com.ralvanix.rhc_free2.utils.Tools;
import com.ralvanix.rhc_free2.views.CustomProgramPeriodView;
import com.shawnlin.numberpicker.NumberPicker;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements both the presenter's view contract and the period rows' callback, so each row reports
 * its edits straight to this activity, which relays them to the presenter.
 */
public class ProgramsActivity extends Base2Activity
        implements ProgramsActivityView, CustomProgramPeriodView.CustomPeriodViewCallback {

    @BindView(R.id.tvProgramName)
    TextView tvProgramName;
    @BindView(R.id.periods)
    LinearLayout periodsContainer;
    @BindView(R.id.daysContainer)
    View daysContainer;
    @BindView(R.id.scrollView)
    HorizontalScrollView scrollView;
    /**
     * Holds days as indices 0 to 6; showDays, getSelectedDay and getTodayIndex all rely on this
     * indexing, and showProgram draws program.getDays() at the checked index.
     */
    private ToggleButton[] dayToggles = new ToggleButton[7];
    private ProgramsActivityPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_programs);
        // The toggles are looked up before the presenter is created and restored, so the array is
        // filled before any presenter call can reach showDays or getSelectedDay.
        bindDayToggles();
        presenter = new ProgramsActivityPresenterIMPL(this, this);
        presenter.restoreState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // Leaving goes through the presenter's confirmExit instead of finishing directly; btnHome
        // takes the same path.
        presenter.confirmExit();
    }

    private void bindDayToggles() {
        // The array index sets the day, not the view id. showDays gives index 0 Sunday's name,
        // and getTodayIndex returns 0 on Sunday.
        dayToggles[0] = (ToggleButton) findViewById(R.id.monday);
        dayToggles[1] = (ToggleButton) findViewById(R.id.tuesday);
        dayToggles[2] = (ToggleButton) findViewById(R.id.wednesday);
        dayToggles[3] = (ToggleButton) findViewById(R.id.thursday);
        dayToggles[4] = (ToggleButton) findViewById(R.id.friday);
        dayToggles[5] = (ToggleButton) findViewById(R.id.saturday);
        dayToggles[6] = (ToggleButton) findViewById(R.id.sunday);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.saveState(outState);
    }

    @Override
    public void showProgress() {
        setProgressVisible(false);
    }

    @Override
    public void dismissDialog() {
        setProgressVisible(true);
    }

    @Override
    public void hideProgress() {
        finish();
    }

    @Override
    public void clearPeriods() {
        periodsContainer.removeAllViews();
    }

    @Override
    public void showProgram(Program program) {
        // The index of the checked toggle selects the day; with none checked getSelectedDay falls
        // back to 0.
        int selectedDay = getSelectedDay();
        List<HeatPeriod> periods = program.getDays().get(selectedDay).getPeriods();
        for (HeatPeriod heatPeriod : periods) {
            // Each row keeps this HeatPeriod instance, which findPeriodView later matches by
            // reference.
            CustomProgramPeriodView customProgramPeriodView = new CustomProgramPeriodView(this, heatPeriod, this);
            periodsContainer.addView(customProgramPeriodView);
        }
    }

    @Override
    public void showDays() {
        daysContainer.setVisibility(View.VISIBLE);
        // Labels start at Sunday: the calendar is moved to Sunday and stepped forward one day per
        // toggle, so index 0 gets Sunday's short name, index 1 Monday's, and so on.
        final Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        calendar.getDisplayNames(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.US);
        int currentDay = getTodayIndex();
        for (int i = 0; i < 7; i++) {
            final ToggleButton tb = dayToggles[i];
            String dayOfWeek = Tools.capitalize(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
            tb.setText(dayOfWeek);
            tb.setTextOff(dayOfWeek);
            tb.setTextOn(dayOfWeek);
            // Only today's toggle starts checked; on a Wednesday, for example, getTodayIndex gives
            // 3 and only dayToggles[3] is on.
            tb.setChecked(i == currentDay);
            // The index is stored as the tag because the click listener reads it back from the
            // clicked view, not from the loop variable.
            tb.setTag(i);
            tb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int i = (int) v.getTag();
                    // Unchecking everything and then checking the clicked toggle keeps exactly one
                    // day selected, even when the toggle was already on and its own click has just
                    // turned it off.
                    uncheckAllDays();
                    dayToggles[i].setChecked(true);
                    // The redraw is requested only after the selection changes, so getSelectedDay
                    // already returns the new day.
                    presenter.redrawProgram();
                }
            });
            calendar.add(Calendar.DAY_OF_WEEK, 1);
        }
    }

    @Override
    public void showHeatPeriod(HeatPeriod period) {
        // findPeriodView matches by identity, so the period must be the exact instance held by a
        // row.
        final CustomProgramPeriodView v = findPeriodView(period);
        // Posting defers the scroll until after the pending layout pass, when the row has its
        // final right and bottom edges; read any earlier, they could still be 0.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(v.getRight(), v.getBottom());
            }
        });
    }

    @Override
    public void askTime(String timeToEdit, final CallbackAskTime callback) {
        // timeToEdit is split on a colon, so "07:30" gives h = 7 and m = 30; a string with no
        // colon makes parseMinute throw ArrayIndexOutOfBoundsException.
        int h = parseHour(timeToEdit);
        int m = parseMinute(timeToEdit);
        // The picker opens in 24-hour mode with seconds at 0 and only forwards the chosen values;
        // nothing is written back here.
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePickerDialog timePickerDialog, int hourOfDay, int minute, int second) {
                callback.onTimeSet(hourOfDay, minute, second);
            }
        }, h, m, 0, true);
        timePickerDialog.show(getFragmentManager(), "TimePickerDialog");
    }

    @Override
    public void redrawHeatPeriod(HeatPeriod periodToRedraw) {
        // Only the matching row is invalidated, so it redraws with the period's changed fields.
        findPeriodView(periodToRedraw).invalidate();
    }

    /**
     * Returns the 1-based picker position of the temperature by building the same
     * float-plus-degree text that buildTempValues uses: 15.5f becomes "15.5º", which is position 2
     * in ["15.0º","15.5º","16.0º"]. A value off the half-degree grid or out of range falls back to
     * 1, the first entry.
     */
    private int indexOfTemp(float temperature, String[] temps) {
        int i = 1;
        for (String temp : temps) {
            if (temp.equals(temperature + "º")) {
                return i;
            }
            i++;
        }
        return 1;
    }

    /**
     * Builds half-degree steps from minTemp to maxTemp inclusive, so 15 and 16 give "15.0º",
     * "15.5º", "16.0º"; the float counter stays exact because 0.5 is representable in binary. If
     * minTemp exceeds maxTemp the array is empty.
     */
    private String[] buildTempValues(int minTemp, int maxTemp) {
        List<String> values = new ArrayList<>();
        for (float i = minTemp; i <= maxTemp; i += 0.5f) {
            values.add(i + "º");
        }
        return values.toArray(new String[values.size()]);
    }

    @Override
    public void askTemperature(HeatPeriod period, final CallbackAskTemp callback) {
        String dayOfWeek = dayName(period.getWeek_day());
        String time = period.getStart() + " - " + period.getEnd();
        String title = dayOfWeek + "\n" + time;
        int minTemp = Prefs.getMinTempSetting(this);
        int maxTemp = Prefs.getMaxTempSetting(this);
        final String[] temps = buildTempValues(minTemp, maxTemp);
        int indexOfTemp = indexOfTemp(period.getDesired_temp(), temps);
        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(title)
                .theme(Theme.LIGHT)
                .customView(R.layout.dialog_number_picker, false)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .onNegative((dialog1, which) -> closeDialog(dialog1, which))
                .onPositive((dialog12, which) -> applyTemp(temps, callback, dialog12, which))
                .show();
        // Setting the range to 1..temps.length with the displayed values maps each position p to
        // temps[p - 1], the same mapping applyTemp reads back.
        NumberPicker np = (NumberPicker) dialog.getCustomView().findViewById(R.id.picker);
        np.setMinValue(1);
        np.setMaxValue(temps.length);
        np.setDisplayedValues(temps);
        np.setValue(indexOfTemp);
        np.setDividerColor(ContextCompat.getColor(this, R.color.colorPrimary));
        np.setDividerColorResource(R.color.colorPrimary);
        np.setSelectedTextColor(ContextCompat.getColor(this, R.color.dimGrey));
        np.setSelectedTextColorResource(R.color.colorPrimary);
        np.setFadingEdgeEnabled(true);
        np.setDividerDistance(100);
        np.invalidate();
    }

    static void closeDialog(MaterialDialog materialDialog, DialogAction dialogAction) {
        materialDialog.dismiss();
    }

    /**
     * Reads the picker position when OK is pressed, strips the degree sign and parses the rest;
     * position 2 in the example list gives "15.5º" and then 15.5f for the callback.
     */
    private static void applyTemp(String[] temps, CallbackAskTemp callback, MaterialDialog dialog, DialogAction which) {
        NumberPicker numberPicker = (NumberPicker) dialog.getCustomView().findViewById(R.id.picker);
        String temp = temps[numberPicker.getValue() - 1];
        temp = temp.replace("º", "");
        callback.onTempSelected(Float.parseFloat(temp));
    }

    /**
     * Calendar numbers days from SUNDAY = 1, so the 0-based day is shifted by one before it is
     * matched against the locale's long names: 0 resolves to Sunday and 6 to Saturday. Any value
     * outside 0 to 6 matches nothing and returns the literal "Not resolved".
     */
    private String dayName(int dayOfWeek) {
        final Calendar calendar = Calendar.getInstance();
        Map<String, Integer> displayNames = calendar.getDisplayNames(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale
                .getDefault());
        dayOfWeek++;
        for (Map.Entry<String, Integer> entry : displayNames.entrySet()) {
            if (entry.getValue() == dayOfWeek) {
                return Tools.capitalize(entry.getKey());
            }
        }
        return "Not resolved";
    }

    @Override
    public void showProgramName(Program program) {
        String name = program.getName();
        // A program counts as active only when getActive() is exactly 1, and the label then goes
        // on a second line.
        if (program.getActive() == 1) {
            name += "\n(" + getString(R.string.program_active_program) + ")";
        }
        tvProgramName.setText(name);
        tvProgramName.setVisibility(View.VISIBLE);
    }

    @Override
    public void askName(final CallbackAskName callbackAskName) {
        new MaterialDialog.Builder(this)
                .title(R.string.program_enter_name)
                .inputType(InputType.TYPE_CLASS_TEXT).input(R.string.default_program_name, R.string.default_program_name, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog materialDialog, CharSequence programName) {
                        callbackAskName.onNameEntered(programName.toString());
                    }
                })
                .show();
    }

    @Override
    public void askProgramToChange(List<Program> programs, final CallbackAskProgramToChange callback) {
        // The adapter dismisses the dialog itself when a row is picked, and only then passes the
        // choice to the callback.
        ProgramListAdapter adapter = new ProgramListAdapter(this, programs, new ProgramListAdapter.CallbackProgramSelectedInList() {
            @Override
            public void onProgramSelected(Program selectedProgram, MaterialDialog dialog) {
                dialog.dismiss();
                callback.onProgramSelected(selectedProgram);
            }
        });
        MaterialDialog dialog = new MaterialDialog.Builder(this).title(R.string.other_choose).adapter(adapter, null).show();
        // The dialog exists only once show() has returned, so it is handed to the adapter
        // afterwards.
        adapter.setDialog(dialog);
    }

    @Override
    public void hideProgramName() {
        // INVISIBLE keeps the name's space in the layout, while hideDays uses GONE and frees it.
        tvProgramName.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hideDays() {
        daysContainer.setVisibility(View.GONE);
    }

    @Override
    public void showConfirmDialog(CustomConfirmDialogInterface ccdi) {
        showConfirmDialogResButtons(R.string.saving_remote_changes,
                R.string.other_ok,
                R.string.program_save_programs_toast_text,
                R.string.other_back,
                ccdi);
    }

    @Override
    public void setResultOk() {
        // Only sets the result code; the activity keeps running until finish is called.
        setResult(RESULT_OK);
    }


    @OnClick({R.id.btnAddProgram, R.id.btnDeleteProgram, R.id.btnActivateProgram, R.id.btnSaveChanges,
            R.id.btnChangeProgram, R.id.btnHome})
    public void onClick(View view) {
        // Each bound button id maps to exactly one presenter action.
        switch (view.getId()) {
            case R.id.btnChangeProgram:
                presenter.changeProgram();
                break;
            case R.id.btnAddProgram:
                presenter.addProgram();
                break;
            case R.id.btnSaveChanges:
                presenter.savePrograms();
                break;
            case R.id.btnDeleteProgram:
                presenter.deleteProgram();
                break;
            case R.id.btnActivateProgram:
                presenter.setActiveProgram();
                break;
            case R.id.btnHome:
                presenter.confirmExit();
                break;
        }
    }

    /**
     * Both parsers split on a colon and use Integer.parseInt, so a non-numeric part throws
     * NumberFormatException.
     */
    private int parseHour(String time) {
        String[] s = time.split(":");
        return Integer.parseInt(s[0]);
    }

    private int parseMinute(String time) {
        String[] s = time.split(":");
        return Integer.parseInt(s[1]);
    }

    /**
     * Compares with ==, so only the exact HeatPeriod instance given to a row matches; if no row
     * holds it, null is returned.
     */
    private CustomProgramPeriodView findPeriodView(HeatPeriod period) {
        int childCount = periodsContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            CustomProgramPeriodView customProgramPeriodView = (CustomProgramPeriodView) periodsContainer.getChildAt(i);
            if (customProgramPeriodView.getPeriod() == period) {
                return customProgramPeriodView;
            }
        }
        return null;
    }

    private void uncheckAllDays() {
        for (int i = 0; i < dayToggles.length; i++) {
            dayToggles[i].setChecked(false);
        }
    }

    /**
     * Returns the index of the first checked toggle, or 0 (Sunday) when none is checked.
     */
    private int getSelectedDay() {
        int i = 0;
        for (ToggleButton tb : dayToggles) {
            if (tb.isChecked()) {
                return i;
            }
            i++;
        }
        return 0;
    }

    /**
     * Sunday maps to 0, matching the labels set in showDays.
     */
    private int getTodayIndex() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        switch (day) {
            case Calendar.SUNDAY:
                return 0;
            case Calendar.MONDAY:
                return 1;
            case Calendar.TUESDAY:
                return 2;
            case Calendar.WEDNESDAY:
                return 3;
            case Calendar.THURSDAY:
                return 4;
            case Calendar.FRIDAY:
                return 5;
            case Calendar.SATURDAY:
                return 6;
            default:
                return 0;
        }
    }

    /**
     * The row callbacks below only pass the row's HeatPeriod on to the matching presenter action.
     */
    @Override
    public void onDelete(HeatPeriod period) {
        presenter.removePeriod(period);
    }

    /**
     * A copy request turns into addPeriod, with the source period as its argument.
     */
    @Override
    public void onCopy(HeatPeriod period) {
        presenter.addPeriod(period);
    }

    @Override
    public void onStartTimeClick(HeatPeriod period) {
        presenter.editStartTime(period);
    }

    @Override
    public void onEndTimeClick(HeatPeriod period) {
        presenter.editEndTime(period);
    }

    @Override
    public void onDesiredTempClick(HeatPeriod period) {
        presenter.editTemp(period);
    }

    @Override
    public void onActiveChanged(HeatPeriod period, int value) {
        presenter.setPeriodActive(period, value);
    }

    /**
     * Receives the value chosen in askTemperature's picker, already stripped of the degree sign.
     */
    public interface CallbackAskTemp {
        void onTempSelected(float value);
    }

    public interface CallbackAskName {
        void onNameEntered(String programName);
    }

    /**
     * Receives the program picked from the list; the list dialog has already been dismissed by
     * then.
     */
    public interface CallbackAskProgramToChange {
        void onProgramSelected(Program program);
    }

    /**
     * Receives the time picked in askTime's 24-hour picker.
     */
    public interface CallbackAskTime {
        void onTimeSet(int hourOfDay, int minute, int second);
    }
}
