/*
 * Declares the calls the programs activity makes into its presenter: restoring and saving state
 * around the lifecycle hooks, and the editing actions on heat periods and programs. Each period
 * action receives the HeatPeriod instance the view shows, and the implementation edits that
 * instance in place.
 */
package com.ralvanix.rhc_free2.activities.program;

import android.os.Bundle;

import com.ralvanix.rhc_free2.pojos.program.HeatPeriod;

/**
 * Presenter of the programs screen. restoreState and saveState take the place of BasePresenter's
 * onCreate and onSaveState.
 */
interface ProgramsActivityPresenter {

    void restoreState(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void saveState(Bundle outputState);

    void onStop();

    void onDestroy();

    void redrawProgram();

    void addPeriod(HeatPeriod heatPeriod);

    void removePeriod(HeatPeriod period);

    void editStartTime(HeatPeriod period);

    void editEndTime(HeatPeriod period);

    void editTemp(HeatPeriod period);

    void changeProgram();

    void addProgram();

    void savePrograms();

    void deleteProgram();

    void setPeriodActive(HeatPeriod period, int active);

    void setActiveProgram();

    void confirmExit();
}
