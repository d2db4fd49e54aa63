/*
 * Declares the operations a programs screen must offer on top of BaseView. The ask methods and
 * askProgramToChange each take a callback type nested in ProgramsActivity, and showConfirmDialog
 * takes a CustomConfirmDialogInterface. The other methods take at most a Program or HeatPeriod and
 * return nothing.
 */
package com.ralvanix.rhc_free2.activities.program;

import com.ralvanix.rhc_free2.interfaces.CustomConfirmDialogInterface;
import com.ralvanix.rhc_free2.mvp.BaseView;
import com.ralvanix.rhc_free2.pojos.program.HeatPeriod;
import com.ralvanix.rhc_free2.pojos.program.Program;

import java.util.List;

interface ProgramsActivityView extends BaseView {
    void setResultOk();
    void askName(final ProgramsActivity.CallbackAskName cb);
    void askTime(final String timeString, final ProgramsActivity.CallbackAskTime cb);
    void askTemperature(final HeatPeriod heatPeriodToSet, final ProgramsActivity.CallbackAskTemp cb);
    void showProgram(final Program program);
    void showHeatPeriod(final HeatPeriod heatPeriod);
    void showProgramName(final Program program);
    void redrawHeatPeriod(final HeatPeriod heatPeriod);
    void showConfirmDialog(final CustomConfirmDialogInterface cb);
    void showDays();
    void hideProgramName();
    void hideDays();
    void clearPeriods();
    void askProgramToChange(List<Program> programs, ProgramsActivity.CallbackAskProgramToChange cb);
}
