/*
 * Drives the weekly programs screen against the device that StartSetup configures. Each test loads
 * a programs JSON into the device, opens ProgramsActivity and waits for period rows, then works
 * the rows and dialogs through clicks. The helpers share the activity and periods fields, so open
 * must run before period, setTime or assertToast. Every click idles the main looper so dialogs and
 * handlers settle before the next step. The first test reads back the JSON the device received;
 * the others cover refused edits, leaving unsaved, demo mode, reloading after a failed load and a
 * bare period row.
 */
package com.ralvanix.rhc_free2.activities.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ralvanix.rhc_free2.R;
import com.ralvanix.rhc_free2.pojos.program.HeatPeriod;
import com.ralvanix.rhc_free2.pojos.program.Program;
import com.ralvanix.rhc_free2.pojos.program.ProgramsTransporter;
import com.ralvanix.rhc_free2.start.StartSetup;
import com.ralvanix.rhc_free2.utils.MapperFactory;
import com.ralvanix.rhc_free2.utils.Tools;
import com.ralvanix.rhc_free2.views.CustomProgramPeriodView;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

/** The weekly programs screen against the device stand-in, holding the programs of programs2.json. */
@RunWith(RobolectricTestRunner.class)
public class ProgramsActivityTest {

    /**
     * Sets up the device for each test and is stopped after it, in tearDown.
     */
    private StartSetup hosts;
    /**
     * Text of the programs2.json asset, read afresh in every setUp and then either passed to open
     * or edited first.
     */
    private String programs2;
    private Activity activity;
    /**
     * Holds the period rows of the day shown; period() casts each child to
     * CustomProgramPeriodView.
     */
    private LinearLayout periods;

    @Before
    public void setUp() throws Exception {
        hosts = new StartSetup();
        Application app = RuntimeEnvironment.getApplication();
        // The app sends this password; tests that want a load to fail give the device a different
        // one instead.
        hosts.configureDevice(app, "secret");
        programs2 = Tools.readAssetFile("programs2.json", app);
    }

    @After
    public void tearDown() {
        hosts.stop();
    }

    @Test
    public void editedProgramsAreSavedToTheDevice() throws Exception {
        open(programs2);
        assertEquals("Week\n(" + activity.getString(R.string.program_active_program) + ")",
                ((TextView) activity.findViewById(R.id.tvProgramName)).getText().toString());

        // Another day than today: Monday (second toggle), or Tuesday when today is Monday.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY ? 2 : 1;
        // The tuesday button shows week_day 1 and wednesday shows week_day 2, as the next
        // assertion checks, so today's day is never the one edited; on a Monday day is 2.
        click(activity.findViewById(day == 1 ? R.id.tuesday : R.id.wednesday));
        // The chosen day of programs2.json starts with five periods.
        assertEquals(5, periods.getChildCount());
        assertEquals(day, period(0).getWeek_day());

        click(periods.getChildAt(0).findViewById(R.id.copy_button));      // 00:00-06:29 splits at 03:14
        click(periods.getChildAt(3).findViewById(R.id.delete_button));    // 08:30-16:59 goes to 06:30
        // The split added a row and the delete removed one, so there are again five: 00:00-03:14,
        // 03:15-06:29, 06:30-16:59, then the last two periods.
        assertEquals(5, periods.getChildCount());
        click(periods.getChildAt(2).findViewById(R.id.startTimeButton));
        // Moving row 2's start to 06:00 also pulls row 1's end back to 05:59, as the saved periods
        // show.
        setTime(6, 0);
        click(periods.getChildAt(2).findViewById(R.id.endTimeButton));
        // Likewise the end at 17:30 pushes row 3's start to 17:31.
        setTime(17, 30);
        click(periods.getChildAt(2).findViewById(R.id.desiredTempButton));
        MaterialDialog tempDialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        NumberPicker picker = (NumberPicker) tempDialog.getCustomView().findViewById(R.id.picker);
        // Three picker steps add 1.5 degrees, which gives the 22.5 checked after saving.
        picker.setValue(picker.getValue() + 3);                            // 21.0 + 1.5
        click(tempDialog.getActionButton(DialogAction.POSITIVE));
        // Turning row 0 off is saved as active 0 on the first period.
        click(periods.getChildAt(0).findViewById(R.id.isActiveToggle));
        assertEquals("Start: 06:00", ((TextView) periods.getChildAt(2).findViewById(R.id.startTimeButton)).getText().toString());

        // A new program asks for a name and then becomes the program shown.
        click(activity.findViewById(R.id.btnAddProgram));
        MaterialDialog nameDialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        nameDialog.getInputEditText().setText("Winter");
        click(nameDialog.getActionButton(DialogAction.POSITIVE));
        assertEquals("Winter", ((TextView) activity.findViewById(R.id.tvProgramName)).getText().toString());
        // After activation the change list shows Winter marked active at position 3.
        click(activity.findViewById(R.id.btnActivateProgram));
        click(activity.findViewById(R.id.btnChangeProgram));
        RecyclerView list = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        assertEquals("Winter (active)", ((TextView) list.findViewHolderForAdapterPosition(3).itemView).getText().toString());
        click(list.findViewHolderForAdapterPosition(2).itemView);          // Holidays
        // With Holidays deleted, the screen falls to Home all day, and three programs remain.
        click(activity.findViewById(R.id.btnDeleteProgram));
        click(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        assertTrue(((TextView) activity.findViewById(R.id.tvProgramName)).getText().toString().startsWith("Home all day"));

        // Saving sends the programs and finishes with RESULT_OK once the device answers; idleUntil
        // allows up to 10 s for that.
        click(activity.findViewById(R.id.btnSaveChanges));
        assertTrue("not saved", StartSetup.idleUntil(activity::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // The app's own reader parses what the device received, so the check sees the JSON as the
        // app would load it.
        ProgramsTransporter saved = MapperFactory.getInstance().getProgramsTransporterReader()
                .readValue(hosts.device.programsJson());
        List<Program> programs = saved.getPrograms();
        assertEquals(3, programs.size());
        assertEquals("Week", programs.get(0).getName());
        // Week gives up its active mark to Winter.
        assertEquals(0, programs.get(0).getActive());
        assertEquals("Home all day", programs.get(1).getName());
        assertEquals("Winter", saved.getActiveProgram().getName());
        assertEquals(7, saved.getActiveProgram().getDays().size());
        // Week's days are indexed so that the edited day sits at index day.
        List<HeatPeriod> monday = programs.get(0).getDays().get(day).getPeriods();
        String[][] expected = {{"00:00", "03:14"}, {"03:15", "05:59"}, {"06:00", "17:30"}, {"17:31", "22:29"}, {"22:30", "23:59"}};
        assertEquals(expected.length, monday.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], monday.get(i).getStart());
            assertEquals(expected[i][1], monday.get(i).getEnd());
        }
        assertEquals(0, monday.get(0).getActive());
        assertEquals(22.5f, monday.get(2).getDesired_temp(), 0.01f);
    }

    @Test
    public void editingRulesRefuseAndLeavingAsksFirst() throws Exception {
        // Removing index 2 before index 1 keeps index 1 pointing at the same program, which leaves
        // only Week.
        ObjectNode onlyWeek = (ObjectNode) new ObjectMapper().readTree(programs2);
        ArrayNode list = (ArrayNode) onlyWeek.get("programs");
        list.remove(2);
        list.remove(1);
        open(onlyWeek.toString());
        // Row count before the refused split, compared afterwards.
        int count = periods.getChildCount();

        click(activity.findViewById(R.id.btnAddProgram));
        MaterialDialog nameDialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        nameDialog.getInputEditText().setText("Week");
        click(nameDialog.getActionButton(DialogAction.POSITIVE));
        // A name already in use is refused with a toast, and no program is added.
        assertToast(R.string.other_program_name_alredy_exists);

        click(activity.findViewById(R.id.btnDeleteProgram));
        // Delete is refused while only one program is left.
        assertToast(R.string.other_cannot_delete_last_program);

        // The first period ends four minutes after it starts: five minutes is too short to split.
        click(periods.getChildAt(0).findViewById(R.id.endTimeButton));
        // With its start at 00:00 the period now lasts four minutes.
        setTime(0, 4);
        click(periods.getChildAt(0).findViewById(R.id.copy_button));
        assertToast(R.string.other_cannot_split_very_short_periods);
        // The refused split adds no row.
        assertEquals(count, periods.getChildCount());

        // A start at or before the previous period's start is outside the range.
        String start = period(2).getStart();
        click(periods.getChildAt(2).findViewById(R.id.startTimeButton));
        setTime(0, 0);
        assertToast(R.string.hour_cannot_place_outside_hour);
        // The refused time leaves the model's start as it was.
        assertEquals(start, period(2).getStart());

        // Unsaved edits make back ask first, under the saving-changes title, and the activity
        // stays open until a button is pressed.
        activity.onBackPressed();
        MaterialDialog exitDialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.saving_remote_changes), exitDialog.getTitleView().getText().toString());
        assertFalse(activity.isFinishing());
        // Negative throws the edits away: the activity finishes and no savePrograms2 request
        // reaches the device.
        click(exitDialog.getActionButton(DialogAction.NEGATIVE));
        assertTrue(activity.isFinishing());
        assertFalse(hosts.device.requests().toString().contains("savePrograms2"));
    }

    @Test
    public void inDemoModeSaveOnLeavingClosesWithoutSending() throws Exception {
        // In demo mode the app never contacts the device, so its request log stays empty.
        StartSetup.chooseDemo(RuntimeEnvironment.getApplication());
        open(programs2);
        // One edit is enough to make leaving ask; positive means save, which in demo mode only
        // closes.
        click(periods.getChildAt(0).findViewById(R.id.isActiveToggle));
        activity.onBackPressed();
        click(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        assertTrue(activity.isFinishing());
        assertTrue(hosts.device.requests().isEmpty());
    }

    @Test
    public void rotatingAfterAFailedLoadLoadsTheProgramsAgain() throws Exception {
        // The wrong password makes the first load fail with a dialog.
        hosts.device.setProgramsJson(programs2);
        hosts.device.setPassword("other");
        ActivityController<ProgramsActivity> controller = Robolectric.buildActivity(ProgramsActivity.class).setup();
        assertTrue("no load error", StartSetup.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 10000));
        hosts.device.setPassword("secret");
        // Once the password is restored, recreation must load again rather than keep the failed
        // state, and rows appearing prove it did.
        controller.recreate();
        LinearLayout shown = (LinearLayout) controller.get().findViewById(R.id.periods);
        assertTrue("no programs", StartSetup.idleUntil(() -> shown.getChildCount() > 0, 10000));
    }

    @Test
    public void aRowWithoutPeriodOrCallbackKeepsItsPlaceholdersAndIgnoresClicks() throws Exception {
        open(programs2);
        // A row built on its own has neither a period nor a callback, yet invalidate and a click
        // must not fail.
        CustomProgramPeriodView row = new CustomProgramPeriodView(activity);
        row.invalidate();
        TextView start = (TextView) row.findViewById(R.id.startTimeButton);
        // The click is handled but changes nothing, and the placeholder 00:00 stays.
        assertTrue(start.performClick());
        assertEquals("00:00", start.getText().toString());
    }

    /**
     * The JSON goes to the device before the activity is built, because setup starts the load;
     * then up to 10 s is allowed for rows to appear.
     */
    private void open(String programsJson) throws Exception {
        hosts.device.setProgramsJson(programsJson);
        activity = Robolectric.buildActivity(ProgramsActivity.class).setup().get();
        periods = (LinearLayout) activity.findViewById(R.id.periods);
        assertTrue("no programs", StartSetup.idleUntil(() -> periods.getChildCount() > 0, 10000));
    }

    private HeatPeriod period(int index) {
        // Returns the row's model, so checks read values rather than button text.
        return ((CustomProgramPeriodView) periods.getChildAt(index)).getPeriod();
    }

    /** Clicks and lets the main looper run (ButterKnife's click debouncing re-arms on it). */
    private static void click(View view) {
        // performClick is true only when a listener took the click, so a view with no handler
        // fails here.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the shown time picker does when the user picks hour:minute and presses OK. */
    private void setTime(int hour, int minute) {
        // Calling the picker's listener directly, with seconds 0, skips the dial. Dismissing it
        // and idling the looper removes it before the next picker opens.
        TimePickerDialog picker = (TimePickerDialog) activity.getFragmentManager().findFragmentByTag("TimePickerDialog");
        picker.getOnTimeSetListener().onTimeSet(picker, hour, minute, 0);
        picker.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertToast(int message) {
        String text = activity.getString(message);
        // The text comes from resources, so changed wording does not break the check; showsToast
        // decides whether it was shown.
        assertTrue("no toast: " + text, StartSetup.showsToast(activity, text));
    }
}
