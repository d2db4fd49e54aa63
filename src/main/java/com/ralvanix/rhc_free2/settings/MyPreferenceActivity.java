/*
 * Hosts the settings fragment and controls leaving it. onCreate reuses the fragment instance saved
 * under "f1" after recreation, otherwise makes a new one, places it in the stage container, sets
 * the title and defaults the result to cancelled. Back is allowed once the tutorial flag is set or
 * the connection is configured; otherwise a confirm dialog appears and the activity stays.
 */
package com.ralvanix.rhc_free2.settings;

import android.app.Activity;
import android.os.Bundle;

import com.ralvanix.rhc_free2.Base2Activity;
import com.ralvanix.rhc_free2.R;
import com.ralvanix.rhc_free2.interfaces.CustomConfirmDialogInterface;
import com.ralvanix.rhc_free2.utils.Prefs;

/**
 * PreferencesCallback declares only finish(), which Activity already provides, so the fragment's
 * Wi-Fi Cancel closes this activity.
 */
public class MyPreferenceActivity extends Base2Activity implements MyPreferenceFragment.PreferencesCallback
{
    private MyPreferenceFragment preferenceFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);


        if (savedInstanceState != null)
        {
            // Reads the instance stored by onSaveInstanceState; both must use the key "f1".
            preferenceFragment = (MyPreferenceFragment) getFragmentManager().getFragment(savedInstanceState, "f1");
        }
        else
        {
            preferenceFragment = new MyPreferenceFragment();
        }

        getFragmentManager().beginTransaction().replace(R.id.stage, preferenceFragment).commit();


        getSupportActionBar().setTitle(R.string.configuration);

        setResult(Activity.RESULT_CANCELED);
    }


    @Override
    public void onBackPressed()
    {
        // Either the tutorial flag or a configured connection lets back proceed normally.
        if (Prefs.isTutorialShown(this))
        {
            super.onBackPressed();
        }
        else
        {
            if (Prefs.isConnectionConfigured(this))
            {
                super.onBackPressed();
            }
            else
            {
                // Both buttons only dismiss the dialog, so back is blocked until the connection is
                // configured.
                showConfirmDialogRes(R.string.config_not_complete, R.string.config_not_complete_2, new CustomConfirmDialogInterface()
                {
                    @Override
                    public void onConfirm()
                    {

                    }

                    @Override
                    public void onCancel()
                    {


                    }
                });
            }
        }
    }


    @Override
    public void onSaveInstanceState(Bundle state)
    {
        super.onSaveInstanceState(state);


        // Stores a reference that getFragment in onCreate resolves after recreation.
        getFragmentManager().putFragment(state, "f1", preferenceFragment);
    }
}
