/*
 * Fills home-screen widgets with a bitmap of the master dial. For each widget it builds a compact
 * MasterSensorView offscreen, binds a data container, draws it into a square bitmap and sets that
 * bitmap on a shared RemoteViews. onUpdate first pushes the layout with a tap action that opens
 * MainActivity and then draws the saved data. After that it draws demo data when the tutorial flag
 * is set, or otherwise requests all data from the REST API and redraws when the reply arrives.
 * context and appWidgetManager are stored in fields on each onUpdate, and updateWidget and the
 * callback use them.
 */
package com.ralvanix.rhc_free2.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RemoteViews;

import com.ralvanix.rhc_free2.R;
import com.ralvanix.rhc_free2.activities.main.MainActivity;
import com.ralvanix.rhc_free2.pojos.AllDataTransporter;
import com.ralvanix.rhc_free2.pojos.YunDataContainer;
import com.ralvanix.rhc_free2.retrofit.RestClientYun;
import com.ralvanix.rhc_free2.utils.BridgeDemo;
import com.ralvanix.rhc_free2.utils.Prefs;
import com.ralvanix.rhc_free2.utils.Rlog;
import com.ralvanix.rhc_free2.utils.Tools;
import com.ralvanix.rhc_free2.views.MasterSensorView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class WidgetProvider extends AppWidgetProvider {

    private final String TAG = "RDEBUG" + this.getClass().getName();

    /**
     * Pixel side of the captured bitmap and the width given to the dial view.
     */
    private final int width = 640;

    private Context context;
    private AppWidgetManager appWidgetManager;

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        this.context = context;
        this.appWidgetManager = appWidgetManager;
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_provider);

        Intent intent = new Intent(context, MainActivity.class);
        views.setOnClickPendingIntent(R.id.main, PendingIntent.getActivity(context, 0, intent, 0));

        // Pushes the tap action before any bitmap exists, so the widget responds even if every
        // later step fails.
        appWidgetManager.updateAppWidget(appWidgetIds, views);

        try {
            // Saved data is drawn first, so the widget shows something while the network request
            // is pending.
            YunDataContainer dataContainer = Prefs.loadDataContainer(context);
            for (int appWidgetId : appWidgetIds) {
                updateWidget(dataContainer, views, appWidgetId);
            }
        } catch (Exception e) {
            Rlog.logException(TAG, e);
        }

        if (Prefs.isTutorialShown(context)) {
            BridgeDemo bridgeDemo = BridgeDemo.getInstance(context);
            for (int appWidgetId : appWidgetIds) {
                updateWidget(bridgeDemo.getDataContainer(), views, appWidgetId);
            }
        } else {
            if (!Prefs.isTutorialShown(context.getApplicationContext())) {
                // Asynchronous: views and appWidgetIds are captured, and each widget is redrawn
                // only when success delivers a non-null body.
                RestClientYun.getInstance(context).getApi().getAllData(new Callback<AllDataTransporter>() {
                    @Override
                    public void success(AllDataTransporter allDataTransporter, Response response) {
                        processAllData(allDataTransporter, response);
                    }

                    public void processAllData(AllDataTransporter allDataTransporter, Response response) {
                        if (allDataTransporter != null) {
                            try {
                                YunDataContainer dataContainer = Tools.buildDataContainer(context, allDataTransporter);
                                for (int appWidgetId : appWidgetIds) {
                                    updateWidget(dataContainer, views, appWidgetId);
                                }
                            } catch (Exception e) {
                                Rlog.logException(TAG, e);
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // On failure the widget keeps its last image.
                        Rlog.logException(TAG, error);
                    }
                });
            }
        }
    }

    private void updateWidget(YunDataContainer dataContainer, RemoteViews remoteViews, int appWidgetId) {
        // A null container, such as when nothing is saved yet, leaves the widget unchanged.
        if (dataContainer != null) {
            try {
                // Compact mode leaves out the countdown tick.
                MasterSensorView masterSensorView = new MasterSensorView(context, width, true);
                masterSensorView.bindSensor(dataContainer, dataContainer.getMasterSensor());
                remoteViews.setImageViewBitmap(R.id.widget, captureView(masterSensorView, width));
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            } catch (Exception e) {
                Rlog.logException(TAG, e);
            }
        }
    }

    /**
     * Lays the view out at its current bounds and draws it into a size by size ARGB_8888 bitmap;
     * anything drawn outside that square is clipped.
     */
    public static Bitmap captureView(View view, int size) {
        Bitmap bm = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas bigCanvas = new Canvas(bm);
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(bigCanvas);
        return bm;
    }
}
