/*
 * Base class for the app's fragments. It logs a screen view on creation and keeps the fragment
 * registered on the default EventBus from onStart to onStop. It binds views with ButterKnife in
 * onViewCreated, releases them in onDestroyView, and applies fonts once the activity exists. The
 * message and dialog helpers forward to the host, which must be a Base2Activity, and do nothing
 * while the fragment is detached. An optional circular progress bar is reset when the view is
 * created and toggled through setProgressVisible.
 */
package com.ralvanix.rhc_free2;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralvanix.rhc_free2.interfaces.CustomConfirmDialogInterface;
import com.ralvanix.rhc_free2.interfaces.CustomSimpleDialogInterface;
import com.ralvanix.rhc_free2.pojos.events.EventFake;
import com.ralvanix.rhc_free2.utils.AnalyticsHelper;
import com.ralvanix.rhc_free2.utils.FontHelper;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseFragment extends Fragment {

    /**
     * Bound optionally, so it stays null when a layout has no view with this id; both progress
     * methods check for that.
     */
    @BindView(R.id.circleProgressBar) protected CircleProgressBar mCircleProgressBar;
    protected Context context;
    /**
     * Built from the runtime class, so a subclass gets its own full name after the prefix.
     */
    protected final String logTag="RDEBUG"+getClass().getName();
    protected Unbinder unbinder;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsHelper.logScreenView(getClass().getSimpleName());
    }


    @Override
    public void onStart(){
        super.onStart();
        // Registration lasts only from here to onStop, so events posted while the fragment is
        // stopped do not reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /** shows or dismiss native progress bar that is present in layout file **/
    protected void setProgressVisible(boolean visible){
        if (mCircleProgressBar!=null){
            if (visible)
                mCircleProgressBar.setVisibility(View.VISIBLE);
            else
                mCircleProgressBar.setVisibility(View.GONE);
        }
        else
            showMessage("Progress bar invoked but not present in layout");
    }


    protected void resetProgressBar(){
        if (mCircleProgressBar!=null){
            mCircleProgressBar.setVisibility(View.GONE);
            mCircleProgressBar.setColorSchemeResources(R.color.material_red, R.color.material_blue_grey, R.color.material_blue);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setting up butterknife
        unbinder = ButterKnife.bind(this, view);
        // Runs after binding so mCircleProgressBar is already resolved; each new view starts with
        // the bar hidden.
        resetProgressBar();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onViewCreated; the binder throws if unbind runs twice.
        unbinder.unbind();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        // customizing fonts
        FontHelper.getInstance(getActivity()).applyFonts(getView());
    }

    // --------------------- helper methods  ------------------------------

    protected void showMessage(String message) {
        // The cast throws ClassCastException if the host is not a Base2Activity; the null check
        // only covers detachment.
        if (getActivity()!=null) ((Base2Activity) getActivity()).showMessage(message);
    }


    protected void showSimpleDialog(int title, int message, final CustomSimpleDialogInterface callback){
        if (getActivity()!=null) ((Base2Activity) getActivity()).showDialogWithCallback(getString(title), getString(message), callback);
    }


    protected void showError(Exception e){
        if (getActivity()!=null) ((Base2Activity)getActivity()).showErrorWithCallback(e, null);
    }


    protected boolean isActivityReady(){
        return (getActivity() != null && ((Base2Activity) getActivity()).isActive());
    }


    protected void showConfirmDialog(int title, int message, CustomConfirmDialogInterface callback){
        if (getActivity()!=null)((Base2Activity) getActivity()).showConfirmDialogResButtons(title,message,
                android.R.string.ok, android.R.string.cancel, callback);
    }

    /**
     * Gives every subclass at least one subscriber method, since EventBus refuses to register an
     * object whose class hierarchy has none.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventFake event) {}


}
