/*
 * Runs the navigation drawer. onAttach requires the host activity to implement
 * NavigationDrawerCallbacks, and the host must call setUp with its DrawerLayout and Toolbar before
 * the drawer works. A button tap closes the drawer and either calls the host at once or stores a
 * Runnable in pendingAction. The drawer listener posts that Runnable when the close completes, so
 * those screens open only after the drawer has slid away. A shared preference remembers whether
 * the drawer has been opened, and setUp opens the drawer until it has. Premium and test-period
 * views refresh on resume and on each EventIsPremiumChanged event received through the base
 * class's EventBus registration.
 */
package com.ralvanix.rhc_free2;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralvanix.rhc_free2.pojos.events.EventIsPremiumChanged;
import com.ralvanix.rhc_free2.utils.Global;
import com.ralvanix.rhc_free2.utils.Prefs;

import me.grantland.widget.AutofitTextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class DrawerFragment extends BaseFragment {

    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    private ActionBarDrawerToggle drawerToggle;

    /**
     * Both stay null until setUp runs, which is why closeDrawer, isDrawerOpen and
     * onCreateOptionsMenu check drawerLayout for null.
     */
    private DrawerLayout drawerLayout;
    private View drawerView;

    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    private NavigationDrawerCallbacks callbacks;

    /**
     * Set by onClick and consumed once by onDrawerClosed; a second tap before the close finishes
     * replaces it, so only the last queued action runs.
     */
    private Runnable pendingAction;
    /**
     * Uses the looper of the thread that constructs the fragment; posted actions run there after
     * the current drawer callback returns.
     */
    private Handler handler = new Handler();

    /**
     * The drawer is shown on launch until the user manually expands it.
     * This shared preference tracks this.
     */
    private boolean drawerLearned;

    @BindView(R.id.tv_days_test_left)
    AutofitTextView tvDaysTestLeft;
    @BindView(R.id.btn_consume_premium) View btConsumePremium;
    @BindView(R.id.btn_go_premium) Button btPremium;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read at creation because setUp and the toggle listener both need it before any drawer
        // event; it stays false until onDrawerOpened first saves true.
        drawerLearned = PreferenceManager.getDefaultSharedPreferences(getActivity()).
                getBoolean("navigation_drawer_learned", false);
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventIsPremiumChanged event) {
        updatePremiumViews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
    }


    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param drawerId  The android:id of this fragment's container view.
     * @param layout  The DrawerLayout wrapper containing the full activity content.
     * @param toolbar   The Toolbar of the host Activity.
     */
    public void setUp(int drawerId, DrawerLayout layout, Toolbar toolbar) {
        // The id is resolved against the whole activity, so this must run after the host has set
        // its content view.
        drawerView = getActivity().findViewById(drawerId);
        drawerLayout = layout;

        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerOpened(View drawerLayoutView) {
                super.onDrawerOpened(drawerLayoutView);
                // Drawer callbacks can arrive after the fragment is detached, when getActivity()
                // would return null.
                if (!isAdded()) {
                    return;
                }

                // Writes the preference only on the first open, so later opens skip the write.
                if (!drawerLearned) {
                    drawerLearned = true;
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("navigation_drawer_learned", true).apply();
                }

                // Rebuilds the options menu so onCreateOptionsMenu can add the global actions
                // while the drawer is open.
                getActivity().supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (!isAdded()) {
                    return;
                }

                // Posting instead of calling lets the close callback finish before the host
                // switches screens; clearing the field stops the action from running again on the
                // next close.
                if (pendingAction != null) {
                    handler.post(pendingAction);
                    pendingAction = null;
                }

                getActivity().supportInvalidateOptionsMenu();
            }
        };

        // The drawer is opened on each setUp until drawerLearned is true.
        if (!drawerLearned) {
            drawerLayout.openDrawer(drawerView);
        }

        // Deferred through the layout's message queue so the toggle icon is synced after the
        // drawer's current state has been applied.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });

        // Routes drawer events into the toggle, which is what invokes the onDrawerOpened and
        // onDrawerClosed overrides above.
        drawerLayout.setDrawerListener(drawerToggle);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails fast at attach time, so callbacks is non-null from here until onDetach.
            callbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        return view;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // If the drawer is open, show the global app actions in the action bar.
        if (drawerLayout != null && isDrawerOpen()) {
            inflater.inflate(R.menu.global, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    public boolean isDrawerOpen() {
        // Returns false before setUp, when there is no layout to ask.
        return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Forward the toggle select event to the ActionBarToggle
        if (drawerToggle.onOptionsItemSelected(item))
            return true;

        return super.onOptionsItemSelected(item);
    }


    @OnClick({R.id.btn_consume_premium, R.id.btn_go_premium, R.id.btn_tell_friends, R.id.btn_settings, R.id.btn_about, R.id.btn_home, R.id.btn_log, R.id.btn_rate, R.id.btn_open_web, R.id.btn_get_help})
    public void onClick(View v){
        // Because the close starts here, onDrawerClosed fires after the switch below has stored
        // pendingAction.
        closeDrawer();

        switch (v.getId()) {
            // Help, premium and consume-premium call the host immediately, while the drawer may
            // still be closing; the other buttons queue their action for onDrawerClosed.
            case R.id.btn_get_help:
                callbacks.onHelpSelected();
                break;


            case R.id.btn_go_premium:
                callbacks.onPremiumRequested();
                break;

            case R.id.btn_tell_friends:
                pendingAction = new Runnable() {
                    @Override
                    public void run() {
                        callbacks.onContactSelected();
                    }
                };
                break;

            case R.id.btn_consume_premium:
                callbacks.onConsumePremiumRequested();
                break;

            case R.id.btn_rate:
                pendingAction = new Runnable() {
                    @Override
                    public void run() {
                        callbacks.onRateSelected();
                    }
                };
                break;

            case R.id.btn_about:
                pendingAction = new Runnable() {
                    @Override
                    public void run() {
                        callbacks.onAboutSelected();
                    }
                };
                break;

            case R.id.btn_settings:
                pendingAction = new Runnable() {
                    @Override
                    public void run() {
                        callbacks.onSettingsSelected();
                    }
                };
                break;

            case R.id.btn_home:
                pendingAction = new Runnable() {
                    @Override
                    public void run() {
                        callbacks.onHomeSelected();
                    }
                };
                break;

            case R.id.btn_log:
                pendingAction = new Runnable() {
                    @Override
                    public void run() {
                        callbacks.onLogSelected();
                    }
                };
                break;

            case R.id.btn_open_web:
                pendingAction = new Runnable() {
                    @Override
                    public void run() {
                        callbacks.onWebSelected();
                    }
                };
        }

        closeDrawer();
    }


    private void closeDrawer() {
        if (drawerLayout != null)
            drawerLayout.closeDrawer(drawerView);
    }



    @Override
    public void onResume() {
        super.onResume();
        updatePremiumViews();
    }



    private void updatePremiumViews() {

        // The consume-premium button is visible only while Global.debugMode is true.
        if (Global.debugMode)
            btConsumePremium.setVisibility(View.VISIBLE);
        else
            btConsumePremium.setVisibility(View.GONE);

        if (Prefs.isPremium(getActivity())){
            tvDaysTestLeft.setText(R.string.msg_you_have_premium);
            btPremium.setVisibility(View.GONE);
        }
        else{
            btPremium.setVisibility(View.VISIBLE);
            String format = getString(R.string.msg_days_test_left);
            long daysSinceFirstUse = Prefs.getDaysSinceFirstUse(getActivity());
            // remaining days of the 30-day test period
            daysSinceFirstUse = 30L - daysSinceFirstUse;
            // A negative remainder means the test period is over. At 35 days used, 30 - 35 = -5,
            // so the expired text is filled with "5". The String.format below then gets "-5" as an
            // extra argument, which has no effect unless the filled text still holds a format
            // specifier. At 12 days used, the normal text is filled with "18".
            if (daysSinceFirstUse<0){
                format = String.format(getString(R.string.msg_days_test_left_expired), ""+(-1*daysSinceFirstUse));
            }

            String text = String.format(format, ""+daysSinceFirstUse);
            tvDaysTestLeft.setText(text);
        }
    }


    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public static interface  NavigationDrawerCallbacks {
        /**
         * onClick decides which of these run at once and which wait for the drawer to close.
         */
        void onHomeSelected();
        void onSettingsSelected();
        void onLogSelected();
        void onHelpSelected();
        void onAboutSelected();
        void onPremiumRequested();
        void onContactSelected();
        void onConsumePremiumRequested();
        void onWebSelected();
        void onRateSelected();
    }

}
