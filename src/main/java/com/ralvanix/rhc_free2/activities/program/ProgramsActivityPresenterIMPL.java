/*
 * Drives the program editing screen through ProgramsActivityView and loads or sends programs
 * through ProgramsActivityInteractor. restoreState must run first: it either rebuilds transporter,
 * program and the snapshot from a Bundle or starts a load, and those fields stay null until one of
 * these sets them. Every edit method changes the Program, DailyProgram and HeatPeriod objects held
 * by transporter in place and then asks the view to redraw, so nothing is sent until savePrograms
 * runs. Edits that need user input make their change inside the view's callback, so they happen
 * only once the user answers.
 */
package com.ralvanix.rhc_free2.activities.program;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.ralvanix.rhc_free2.R;
import com.ralvanix.rhc_free2.interfaces.CustomConfirmDialogInterface;
import com.ralvanix.rhc_free2.pojos.program.DailyProgram;
import com.ralvanix.rhc_free2.pojos.program.HeatPeriod;
import com.ralvanix.rhc_free2.pojos.program.Program;
import com.ralvanix.rhc_free2.pojos.program.ProgramsTransporter;
import com.ralvanix.rhc_free2.utils.MapperFactory;
import com.ralvanix.rhc_free2.utils.Prefs;
import com.ralvanix.rhc_free2.utils.Rlog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Presenter for the program editing screen. It holds every program (transporter), the program on
 * screen, and a JSON snapshot of the transporter taken at load time. confirmExit compares against
 * that snapshot to find unsaved edits.
 */
class ProgramsActivityPresenterIMPL implements ProgramsActivityPresenter {

    private static final String logTag = "ProgramsActivityPresenterIMPL";

    /**
     * Bundle keys are prefixed with the class simple name so they don't collide with keys stored
     * by other components.
     */
    private static final String transporterKey = ProgramsActivityPresenterIMPL.class.getSimpleName() + "key programs transporter";
    private static final String currentProgramKey = ProgramsActivityPresenterIMPL.class.getSimpleName() + "key current program";
    private static final String originalTransporterKey = ProgramsActivityPresenterIMPL.class.getSimpleName() + "original transporter";

    /**
     * Built by the constructor from the context; it supplies local loading, the remote fetch and
     * the remote save.
     */
    private final ProgramsActivityInteractor interactor;
    /**
     * Holds every program. It is stored in the Bundle as a Serializable and turned into JSON for
     * the unsaved-changes check.
     */
    public ProgramsTransporter transporter;
    private ProgramsActivityView view;
    private Context context;
    /**
     * The program on screen. Every assignment takes it from transporter (active program, lookup by
     * name, selection, creation, removal), so edits made through it land in what savePrograms
     * sends.
     */
    private Program program;
    private String originalTransporterJson;
    /**
     * Period start and end times are 24-hour "HH:mm" strings, so seconds are dropped whenever a
     * Date is formatted here.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * The view is kept for every later callback. The interactor is created here rather than passed
     * in, so each presenter has its own.
     */
    public ProgramsActivityPresenterIMPL(Context context, ProgramsActivityView view) {
        this.context = context;
        this.interactor = new ProgramsActivityInteractorIMP(context);
        this.view = view;
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        // The screen is reset before either branch, so the day strip and program name stay hidden
        // until a program is shown.
        view.dismissDialog();
        resetViews();
        // State saved before any programs were loaded holds none, so they are loaded again.
        if (savedInstanceState != null && savedInstanceState.getSerializable(transporterKey) != null) {
            transporter = (ProgramsTransporter) savedInstanceState.getSerializable(transporterKey);
            String programName = savedInstanceState.getString(currentProgramKey);
            // Only the name was saved, so it is looked up in the restored transporter. The shown
            // program is then the same instance the transporter holds, and edits reach what gets
            // saved. This relies on names being unique, which addProgram enforces.
            program = transporter.findProgramByName(programName);
            // The snapshot is restored rather than taken again, so edits made before the screen
            // was recreated still count as unsaved in confirmExit.
            originalTransporterJson = savedInstanceState.getString(originalTransporterKey);
            refreshView();
        } else {
            loadPrograms();
        }
    }

    private void loadPrograms() {
        // Once the tutorial has been shown, programs come from the bundled asset and savePrograms
        // never sends them. Otherwise they are fetched from the server asynchronously.
        if (Prefs.isTutorialShown(context)) {
            try {
                // On an IOException the fields stay null and the screen stays in the reset state
                // that restoreState left, with only the error shown.
                transporter = interactor.loadLocalPrograms();
                // The snapshot is taken straight after loading, so any later edit makes
                // confirmExit's comparison differ.
                originalTransporterJson = toJson(transporter);
                program = transporter.getActiveProgram();
                refreshView();
            } catch (IOException e) {
                view.showError(e);
            }
        } else {
            // Until the callback fires, the screen stays reset. On a load error the fields remain
            // null.
            interactor.fetchAllPrograms(new ProgramsActivityInteractorIMP.CallbackGetAllPrograms() {
                @Override
                public void onProgramsLoaded(ProgramsTransporter t) {
                    try {
                        transporter = t;
                        // If serialization throws here, transporter is already assigned but
                        // program and the view are not.
                        originalTransporterJson = toJson(transporter);
                        program = transporter.getActiveProgram();
                        refreshView();
                    } catch (JsonProcessingException e) {
                        view.showError(e);
                    }
                }

                @Override
                public void onLoadError(Throwable e) {
                    view.showError(e);
                }
            });
        }
    }

    /**
     * The snapshot and confirmExit both go through this same shared writer, so two serializations
     * of an unchanged transporter give the same text.
     */
    private String toJson(ProgramsTransporter t) throws JsonProcessingException {
        return MapperFactory.getInstance().getProgramsTransporterWriter().writeValueAsString(t);
    }

    /**
     * Order matters here. showDays builds the day toggles and checks today before showProgram
     * reads the selected day. view.clearPeriods empties the period container so showProgram does not
     * append a second copy of the periods.
     */
    private void refreshView() {
        view.showDays();
        view.showProgramName(program);
        view.clearPeriods();
        view.showProgram(program);
        view.showProgress();
    }

    private void resetViews() {
        view.hideProgramName();
        view.hideDays();
        view.clearPeriods();
    }

    /**
     * This and the other empty lifecycle hooks have no work, because state goes through
     * restoreState and saveState.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void saveState(Bundle outputState) {
        // This may store null when no load has finished; restoreState checks for that.
        outputState.putSerializable(transporterKey, transporter);
        // Only the program name is stored; restoreState resolves it against the saved transporter.
        // There is none while the programs are still loading or failed to load.
        outputState.putString(currentProgramKey, program == null ? null : program.getName());
        outputState.putString(originalTransporterKey, originalTransporterJson);
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Redraws only the period list for the selected day. Unlike refreshView, it leaves the day
     * toggles and the program name alone.
     */
    @Override
    public void redrawProgram() {
        view.clearPeriods();
        view.showProgram(program);
    }

    @Override
    public void addPeriod(HeatPeriod heatPeriod) {
        // Periods of five minutes or less are not split. For 08:00–09:00 with a midpoint of 08:30,
        // this period ends at 08:30 and the new one runs 08:31–09:00.
        if (heatPeriod.getDurationMinutes() <= 5) {
            view.showInfoToastRes(R.string.other_cannot_split_very_short_periods);
            return;
        }
        DailyProgram dailyProgram = program.getDayById(heatPeriod.getWeek_day());
        Date startToSplitAt = heatPeriod.getMidpoint();
        // The new period must be built before this period's end is overwritten, because it copies
        // the old end.
        HeatPeriod newPeriod = newPeriodAfter(heatPeriod, startToSplitAt);
        heatPeriod.setEnd(timeFormat.format(startToSplitAt));
        // The day gets a new list rather than an insertion into its current one.
        dailyProgram.setPeriods(insertPeriodAfter(dailyProgram.getPeriods(), newPeriod, heatPeriod));
        view.clearPeriods();
        view.showProgram(program);
        view.showHeatPeriod(newPeriod);
        Rlog.logDebug(logTag, "");
    }

    /**
     * Builds the second half of a split. It copies temperature, end, weekday and program id from
     * the original, and is always active whatever the original's flag was.
     */
    private HeatPeriod newPeriodAfter(HeatPeriod heatPeriod, Date startToSplitAt) {
        HeatPeriod newPeriod = new HeatPeriod();
        // The new period starts one minute after the split point, so the two periods never share a
        // minute.
        String newPeriodStart = timeFormat.format(new Date(startToSplitAt.getTime() + DateUtils.MINUTE_IN_MILLIS));
        newPeriod.setDesired_temp(heatPeriod.getDesired_temp());
        newPeriod.setEnd(heatPeriod.getEnd());
        newPeriod.setStart(newPeriodStart);
        newPeriod.setWeek_day(heatPeriod.getWeek_day());
        newPeriod.setId_program(heatPeriod.getId_program());
        newPeriod.setActive(1);
        return newPeriod;
    }

    /**
     * Returns a new list with newPeriod placed directly after needle, matched by identity. If
     * needle is not in the list, newPeriod is not added.
     */
    private List<HeatPeriod> insertPeriodAfter(List<HeatPeriod> periods, HeatPeriod newPeriod, HeatPeriod needle) {
        // The capacity is sized for the one extra element.
        List<HeatPeriod> items = new ArrayList<>(periods.size() + 1);
        for (HeatPeriod item : periods) {
            items.add(item);
            // The match is by reference, so an equal but distinct HeatPeriod does not count as the
            // needle.
            if (item == needle) {
                items.add(newPeriod);
            }
        }
        return items;
    }

    @Override
    public void removePeriod(HeatPeriod period) {
        // week_day is used as the index into getDays(). A day must always keep at least one
        // period.
        DailyProgram day = program.getDays().get(period.getWeek_day());
        if (day.getPeriods().size() <= 1) {
            view.showInfoToastRes(R.string.other_cannot_remove_single_period);
            return;
        }
        day.removePeriod(period);
        view.clearPeriods();
        view.showProgram(program);
    }

    @Override
    public void editStartTime(final HeatPeriod period) {
        // Here week_day indexes getDays(), as in removePeriod and editEndTime.
        final DailyProgram day = program.getDays().get(period.getWeek_day());
        // The first period's start cannot be moved. An accepted time changes both this period and
        // the one before it, so both views are redrawn.
        if (day.isFirstPeriod(period)) {
            view.showInfoToastRes(R.string.hour_cannot_move_this_hour);
            return;
        }
        view.askTime(period.getStart(), new ProgramsActivity.CallbackAskTime() {
            @Override
            public void onTimeSet(int hourOfDay, int minute, int second) {
                // A start equal to this period's own end is rejected, so the period never shrinks
                // to zero length.
                if (day.isStartAfter(period, hourOfDay, minute) && !period.isEndAt(hourOfDay, minute)) {
                    day.setPeriodStart(hourOfDay, minute, period);
                    view.redrawHeatPeriod(day.getPreviousPeriod(period));
                    view.redrawHeatPeriod(period);
                } else {
                    view.showInfoToastRes(R.string.hour_cannot_place_outside_hour);
                }
            }
        });
    }

    @Override
    public void editEndTime(final HeatPeriod period) {
        final DailyProgram day = program.getDays().get(period.getWeek_day());
        // The last period's end cannot be moved. An accepted time changes both this period and the
        // next one, so both views are redrawn.
        if (day.isLastPeriod(period)) {
            view.showInfoToastRes(R.string.last_hour_cannot_change_this_hour);
            return;
        }
        view.askTime(period.getEnd(), new ProgramsActivity.CallbackAskTime() {
            @Override
            public void onTimeSet(int hourOfDay, int minute, int second) {
                // This mirrors editStartTime. An end equal to the period's own start is rejected,
                // so the period never becomes zero length.
                if (day.isEndBefore(period, hourOfDay, minute) && !period.isStartAt(hourOfDay, minute)) {
                    day.setPeriodEnd(hourOfDay, minute, period);
                    // The next period is redrawn because its start moved together with this end.
                    view.redrawHeatPeriod(day.getNextPeriod(period));
                    view.redrawHeatPeriod(period);
                } else {
                    view.showInfoToastRes(R.string.hour_cannot_move_to_other_hour);
                }
            }
        });
    }

    @Override
    public void editTemp(final HeatPeriod period) {
        view.askTemperature(period, new ProgramsActivity.CallbackAskTemp() {
            @Override
            public void onTempSelected(float value) {
                // The view is redrawn only when the picked value differs from the current one.
                if (value != period.getDesired_temp()) {
                    period.setDesired_temp(value);
                    view.redrawHeatPeriod(period);
                }
            }
        });
    }

    @Override
    public void changeProgram() {
        // Switching programs loses no edits. They stay in the transporter's objects, and
        // confirmExit still detects them.
        view.askProgramToChange(transporter.getPrograms(), new ProgramsActivity.CallbackAskProgramToChange() {
            @Override
            public void onProgramSelected(Program selectedProgram) {
                program = selectedProgram;
                refreshView();
            }
        });
    }

    @Override
    public void addProgram() {
        view.askName(new ProgramsActivity.CallbackAskName() {
            @Override
            public void onNameEntered(String name) {
                // Names must be unique because saved state finds the current program by name.
                if (transporter.hasProgram(name)) {
                    view.showInfoToastRes(R.string.other_program_name_alredy_exists);
                    return;
                }
                // The new program becomes the shown one at once. refreshView redraws the name, the
                // days and the periods.
                program = transporter.createProgram(name);
                refreshView();
            }
        });
    }

    @Override
    public void savePrograms() {
        // In tutorial mode nothing is sent, and hideProgress closes the screen. Otherwise the
        // changes go to the server.
        if (Prefs.isTutorialShown(context)) {
            view.hideProgress();
        } else {
            saveProgramsRemote();
        }
    }

    private void saveProgramsRemote() {
        view.dismissDialog();
        interactor.saveAllPrograms(transporter, new ProgramsActivityInteractorIMP.CallbackSavePrograms() {
            @Override
            public void onProgramsSaved() {
                // The result is set before the screen closes, so the caller sees RESULT_OK only
                // after a successful save.
                view.setResultOk();
                // Per savePrograms, hideProgress closes the screen, so the screen closes only
                // after setResultOk.
                view.hideProgress();
            }

            @Override
            public void onSaveError(Throwable e) {
                // After a failed save the screen stays open with the edits intact.
                view.showError(e);
            }
        });
    }

    @Override
    public void deleteProgram() {
        // At least one program must always remain.
        if (transporter.getPrograms().size() <= 1) {
            view.showInfoToastRes(R.string.other_cannot_delete_last_program);
            return;
        }
        view.showConfirmDialogRes(R.string.other_sure, R.string.program_deleting_program_toast_text, new CustomConfirmDialogInterface() {
            @Override
            public void onConfirm() {
                // The deleted program is still held in program at this point, so the check below
                // reads its active flag before program is reassigned.
                Program previous = transporter.removeAndGetPrevious(program);
                // The active flag moves to the program that takes the deleted one's place.
                if (program.getActive() == 1) {
                    previous.setActive(1);
                }
                program = previous;
                refreshView();
            }

            // Cancelling leaves the transporter and the screen unchanged.
            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void setPeriodActive(HeatPeriod period, int active) {
        // Only the model changes; no redraw is requested here.
        period.setActive(active);
    }

    @Override
    public void setActiveProgram() {
        if (program.getActive() == 1) {
            view.showInfoToastRes(R.string.error_the_program_already_active);
            return;
        }
        transporter.setActiveProgram(program);
        // Redraws the name label so it shows the active marker.
        view.showProgramName(program);
        view.showErrorToastRes(R.string.activity_long_press_active_program);
    }

    @Override
    public void confirmExit() {
        try {
            // Any difference from the load-time snapshot asks the user before leaving. Confirming
            // saves through savePrograms, so nothing is sent in tutorial mode.
            if (!toJson(transporter).equalsIgnoreCase(originalTransporterJson)) {
                view.showConfirmDialog(new CustomConfirmDialogInterface() {
                    @Override
                    public void onConfirm() {
                        savePrograms();
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling closes the screen without saving; the edits are discarded.
                        view.hideProgress();
                    }
                });
            } else {
                view.hideProgress();
            }
        } catch (JsonProcessingException e) {
            // If serialization fails, the screen stays open and no dialog is shown.
            view.showError(e);
        }
    }


}
