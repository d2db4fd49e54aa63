/*
 * Hosts both wizard steps in one container, keeps the screen on while they run, and acts as the
 * callback for each step. Step one is added only on a fresh start, and Next replaces it with step
 * two. A join or a successful deployment ends the activity with RESULT_OK.
 */
package com.ralvanix.rhc_free2.wizard;

import android.os.Bundle;
import android.view.WindowManager;

import com.ralvanix.rhc_free2.Base2Activity;
import com.ralvanix.rhc_free2.R;
import com.ralvanix.rhc_free2.utils.AnalyticsHelper;

public class WizardActivity extends Base2Activity
        implements Wizard1Fragment.Wizard1Callback, Wizard2Fragment.OnAsistenteCallback {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131361916);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // After recreation the fragment manager restores the current step, so adding step one
        // again would stack a duplicate.
        if (savedInstanceState == null) {
            final Wizard1Fragment wizard1Fragment = Wizard1Fragment.newInstance();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container_asistente, wizard1Fragment, "asistente1")
                    .commit();
        }
        getSupportActionBar().setTitle(getString(2131624031));
    }

    @Override
    public void onCancel() {finish();}

    @Override
    public void onDeviceJoined() {
        AnalyticsHelper.logSelectContent("WIZARD", "DEVICE JOINED THE YUN");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showWizard2() {
        final Wizard2Fragment wizard2Fragment = Wizard2Fragment.newInstance();
        // The replacement is not added to the back stack, so Back from step two does not return to
        // step one.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container_asistente, wizard2Fragment)
                .commit();
    }

    @Override
    public void onDeploymentSuccess() {
        AnalyticsHelper.logSelectContent("WIZARD", "DEPLOYMENT ON THE YUN SUCCESSFULLY");
        setResult(RESULT_OK);
        finish();
    }
}
