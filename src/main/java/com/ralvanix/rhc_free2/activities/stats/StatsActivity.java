/*
 * Shows heating statistics as five charts chosen from a spinner: a temperature-over-time line
 * chart and bar charts grouped by day, week, month and year. Without data it runs a StatsAsyncTask
 * for a date range ending now; the task's onProgress updates drive the progress views and
 * onStatsLoaded hands back a StatsContainer. buildCharts turns that container into chart views,
 * then setupSpinner lets the user pick one, and showChart puts it in the container. statsContainer
 * is an @State field, so when it is already set in onCreate the charts are rebuilt without
 * loading. The load is cancelled in onStop and started again in onRestart while no data has
 * arrived.
 */
package com.ralvanix.rhc_free2.activities.stats;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;

import com.ralvanix.rhc_free2.Base2Activity;
import com.ralvanix.rhc_free2.R;
import com.ralvanix.rhc_free2.pojos.Progreso;
import com.ralvanix.rhc_free2.pojos.PuntoGrafica;
import com.ralvanix.rhc_free2.pojos.StatsContainer;
import com.ralvanix.rhc_free2.pojos.Temperatura;
import com.ralvanix.rhc_free2.utils.Prefs;
import com.ralvanix.rhc_free2.utils.Rlog;
import com.ralvanix.rhc_free2.utils.ScreenHelper;
import com.ralvanix.rhc_free2.utils.Tools;

import icepick.State;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart.Type;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class StatsActivity extends Base2Activity implements StatsAsyncTask.GraficasTaskCallback {
    /**
     * Built together by buildCharts after each successful load. A null view means that chart had
     * no data or failed to build, and showChart then shows a message instead.
     */
    private GraphicalView temperatureChart;
    private GraphicalView yearChart;
    private GraphicalView weekChart;
    private GraphicalView dayChart;
    private GraphicalView monthChart;
    private final int defaultSpan = 40;
    private final int minSpan = 5, stepSpan = 10, maxSpan = 50;
    private final float defaultYLimit = 40.0f;
    private final float yPaddingRatio = 0.1f;

    /**
     * The first four formats turn each bar's date into its x-axis label, e.g. dayFormat gives
     * day/month and weekFormat gives week number/year. timestampFormat formats the two range
     * bounds passed to the load task.
     */
    private SimpleDateFormat dayFormat = new SimpleDateFormat("dd/MM"),
            monthFormat = new SimpleDateFormat("MMM"),
            yearFormat = new SimpleDateFormat("yyyy"),
            weekFormat = new SimpleDateFormat("w/yyyy"),
            timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @BindView(R.id.container)
    LinearLayout container;
    @BindView(R.id.spinner)
    Spinner spinner;
    @BindView(R.id.tvProgreso)
    TextView tvProgreso;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Non-null means data has arrived or was restored; onCreate and onRestart both test it to
     * decide whether a load is needed.
     */
    @State
    StatsContainer statsContainer;

    /**
     * Only the latest load is kept here, so starting a new one first cancels the one before.
     */
    private StatsAsyncTask loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is logged rather than thrown, leaving the screen as far as it
        // got.
        try {
            super.onCreate(savedInstanceState);
            setContentView(2131361823);

            // Restored data is drawn at once; otherwise charts and spinner wait for onStatsLoaded.
            if (statsContainer != null) {
                buildCharts();
                setupSpinner();
            } else {
                loadStats();
            }
        } catch (Exception e) {
            Rlog.logException(debugTag, e);
        }
    }

    private void loadStats() {
        try {
            final Date currentDate = new Date(System.currentTimeMillis());
            // The range runs from the date Tools.addDays returns for -5 days up to the current
            // time. Both bounds are sent as timestampFormat text.
            final Date startDate = Tools.addDays(currentDate, -5);

            // cancel(true) also interrupts the old task's thread if it is still running.
            if (loadTask != null)
                loadTask.cancel(true);

            loadTask = new StatsAsyncTask(this, this, timestampFormat.format(startDate), timestampFormat.format(currentDate));
            // An AsyncTask instance can be executed only once, which is why each load creates a
            // new task.
            loadTask.execute();
        } catch (Exception e) {
            Rlog.logException(debugTag, e);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The load is cancelled when the activity stops; onRestart starts it again.
        if (loadTask != null && !loadTask.isCancelled())
            loadTask.cancel(true);
    }

    @Override
    protected void onRestart() {
        // If data had arrived before the stop, the charts built from it are still in place, so no
        // reload runs.
        super.onRestart();
        if (statsContainer == null)
            loadStats();
    }

    @Override
    public void onStatsLoaded(StatsContainer container, Exception exception) {
        // Charts are built only on success. On failure statsContainer keeps its previous value, a
        // message is shown, and the progress views are not hidden here.
        if (exception == null) {
            statsContainer = container;
            buildCharts();
            setupSpinner();
        } else {
            Rlog.logException(debugTag, exception);
            showMessage(getString(2131624121));
        }
    }

    private void setupSpinner() {
        // showChart maps positions 0 to 4 to the temperature, day, week, month and year charts.
        // The order of these five labels must follow that mapping, or a label would open the wrong
        // chart.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 2131361906,
                android.R.id.text1,
                new String[]{getString(2131624019), getString(2131624257),
                        getString(2131624259), getString(2131624258),
                        getString(2131624256)});
        adapter.setDropDownViewResource(2131361906);
        spinner.setAdapter(adapter);
        // Android's Spinner reports its initial selection to this listener after layout, so
        // position 0, the temperature chart, is shown without a tap.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                StatsActivity.this.showChart(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Needs statsContainer to be non-null. A bar chart is null when its point array is null or
     * building it throws. The progress views are hidden only after all five charts are attempted.
     */
    public void buildCharts() {
        createTemperatureChart(statsContainer);
        dayChart = createBarChart(statsContainer.getPuntos_graficas_on_dia(), dayFormat);
        monthChart = createBarChart(statsContainer.getPuntos_graficas_on_mes(), monthFormat);
        weekChart = createBarChart(statsContainer.getPuntos_graficas_on_semana(), weekFormat);
        yearChart = createBarChart(statsContainer.getPuntos_graficas_on_anho(), yearFormat);

        hideProgress();
    }

    private void showChart(int position) {
        Rlog.logDebug(debugTag, "" + position);
        // Position 0 shows the temperature chart
        GraphicalView view = temperatureChart;
        // Positions other than 1 to 4, including 0, keep the temperature chart chosen above.
        switch (position) {
            case 1:
                view = dayChart;
                break;
            case 2:
                view = weekChart;
                break;
            case 3:
                view = monthChart;
                break;
            case 4:
                view = yearChart;
                break;
        }

        // The previous chart is removed before the new one is added, so the container holds at
        // most one chart.
        container.removeAllViewsInLayout();

        // A null view means that series was absent or could not be built; the container is then
        // left empty.
        if (view != null)
            container.addView(view);
        else
            showMessage(getString(2131624241));
    }

    private void createTemperatureChart(StatsContainer statsContainer) {
        // Without temperature readings temperatureChart becomes null, so selecting position 0
        // shows the message from showChart.
        if (statsContainer.getTemperaturas() != null) {
            XYMultipleSeriesDataset dataset = createTemperatureDataset(statsContainer
                    .getTemperaturas());

            XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();

            // Renderers are matched to series by order: the first (red) draws series 0, the sensor
            // temperatures, and the second (blue) draws series 1, the on/off line.
            XYSeriesRenderer r = new XYSeriesRenderer();
            r.setColor(Color.RED);
            r.setLineWidth(3);
            renderer.addSeriesRenderer(r);

            r = new XYSeriesRenderer();
            r.setColor(Color.BLUE);
            r.setLineWidth(3);
            renderer.addSeriesRenderer(r);

            renderer.setApplyBackgroundColor(true);
            renderer.setZoomEnabled(false);
            renderer.setXTitle(getString(2131624151));
            renderer.setYTitle(getString(2131624340));
            renderer.setLabelsTextSize(20);
            renderer.setLegendTextSize(20);
            renderer.setAxisTitleTextSize(20);
            renderer.setChartTitleTextSize(26);
            renderer.setXLabelsAlign(Align.RIGHT);
            renderer.setYLabelsAlign(Align.RIGHT);
            renderer.setZoomButtonsVisible(true);
            renderer.setShowGrid(false);
            renderer.setGridColor(Color.GRAY);
            renderer.setPanEnabled(true, true);

            final TimeSeries temperaturesSeries = ((TimeSeries) dataset.getSeriesAt(0));
            final TimeSeries onOffSeries = ((TimeSeries) dataset.getSeriesAt(1));

            // The y axis runs from the lowest temperature to the higher of the two series' maxima.
            // E.g. temperatures from 18 to 23 with a desired 21 while on give 18 to 23, and a
            // desired 25 gives 18 to 25.
            double yMin = temperaturesSeries.getMinY();
            double yMax = temperaturesSeries.getMaxY();
            yMax = onOffSeries.getMaxY() > yMax ? onOffSeries.getMaxY() : yMax;
            renderer.setYAxisMin(yMin);
            renderer.setYAxisMax(yMax);

            renderer.setAxesColor(Color.BLACK);
            renderer.setLabelsColor(Color.BLACK);
            renderer.setMarginsColor(Color.WHITE);
            renderer.setBackgroundColor(Color.WHITE);
            renderer.setXLabelsColor(Color.BLACK);
            renderer.setYLabelsColor(0, Color.BLACK);

            // Margins are given in the order top, left, bottom, right.
            renderer.setMargins(new int[]{50, 75, 30, 5});

            // "HH" formats the time-axis labels as the hour of the day.
            temperatureChart = ChartFactory.getTimeChartView(this, dataset, renderer, "HH");
        } else
            temperatureChart = null;
    }

    /**
     * Returns null for a null array or when any step throws; showChart treats both as no chart.
     */
    private GraphicalView createBarChart(PuntoGrafica[] grPuntos, SimpleDateFormat sdf) {
        try {
            XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
            XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();

            if (grPuntos == null)
                return null;

            CategorySeries heatingSerie = new CategorySeries(
                    getString(2131624048));

            CategorySeries systemOnSerie = new CategorySeries(
                    getString(2131624328));


            // Bars are numbered from 1, matching the x positions that toXYSeries gives the
            // category values. Bar i's label is its date in sdf, so both series and the labels
            // line up on the same positions.
            int i = 1;
            for (PuntoGrafica grafica : grPuntos) {
                // Each value is divided by 60 and rounded half up to one decimal, e.g. 95 becomes
                // 1.5833 and then 1.6.
                double d = grafica.getHeating() / 60.0;
                d = new BigDecimal(d).setScale(1, BigDecimal.ROUND_HALF_UP)
                        .doubleValue();
                heatingSerie.add(d);
                renderer.addXTextLabel(i, sdf.format(grafica.getDate()));

                d = grafica.getSystem_on() / 60.0;
                d = new BigDecimal(d).setScale(1, BigDecimal.ROUND_HALF_UP)
                        .doubleValue();
                systemOnSerie.add(d);

                i++;
            }

            dataset.addSeries(heatingSerie.toXYSeries());
            dataset.addSeries(systemOnSerie.toXYSeries());

            XYSeriesRenderer heatingRenderer = new XYSeriesRenderer();
            heatingRenderer.setColor(Color.RED);
            heatingRenderer.setDisplayChartValues(true);
            heatingRenderer.setChartValuesTextSize(12);
            heatingRenderer.setChartValuesTextAlign(Paint.Align.RIGHT);
            XYSeriesRenderer onOffRenderer = new XYSeriesRenderer();
            onOffRenderer.setColor(Color.BLUE);
            onOffRenderer.setDisplayChartValues(true);
            onOffRenderer.setChartValuesTextSize(12);
            onOffRenderer.setChartValuesTextAlign(Paint.Align.RIGHT);
            renderer.addSeriesRenderer(heatingRenderer);
            renderer.addSeriesRenderer(onOffRenderer);

            renderer.setPanEnabled(true, true);
            renderer.setLabelsTextSize(12);
            renderer.setLegendTextSize(20);
            renderer.setAxisTitleTextSize(20);
            renderer.setChartTitleTextSize(26);
            renderer.setZoomButtonsVisible(true);
            renderer.setShowGrid(false);
            renderer.setYTitle(getString(2131624152));
            // Zero numeric x labels leaves only the date text labels added in the loop.
            renderer.setXLabels(0);
            renderer.setYLabelsAlign(Align.CENTER);
            renderer.setXLabelsAlign(Align.CENTER);
            renderer.setXLabelsPadding(25);
            renderer.setYLabelsPadding(10);
            renderer.setYAxisMin(0);
            double yMax = dataset.getSeriesAt(0).getMaxY();
            yMax = dataset.getSeriesAt(1).getMaxY() > yMax ? dataset.getSeriesAt(1).getMaxY()
                    : yMax;
            // The y axis gets 10% headroom above the taller series, e.g. maxima of 3.0 and 4.0
            // give an axis top of 4.4.
            yMax = yMax + yMax * 0.1;
            renderer.setYAxisMax(yMax);

            // Only show as many bars as fit on the screen, scrolled to the latest ones
            int spacePerBar = 80;
            // The bar count comes from screen height minus 45 at 80 pixels per bar. E.g. a height
            // of 1325 gives 1280 / 80.1 = 15.98, truncated to 15. The extra .1 makes an exact
            // multiple of 80 yield one bar fewer.
            int h = ScreenHelper.getInstance(this).getHeight() - 45;
            int nBars = (int) (h / (spacePerBar + .1f));
            int dataLength = grPuntos.length;
            // With more points than fit, the axis starts so the newest bars show. E.g. 20 points
            // and 15 bars give a minimum of 6, leaving bars 6 to 20 visible and the older ones
            // reachable by panning.
            if (nBars < dataLength)
                renderer.setXAxisMin(dataLength - nBars + 1);
            renderer.setBarSpacing(0);

            renderer.setApplyBackgroundColor(true);
            renderer.setAxesColor(Color.BLACK);
            renderer.setLabelsColor(Color.BLACK);
            renderer.setMarginsColor(Color.WHITE);
            renderer.setBackgroundColor(Color.WHITE);
            renderer.setXLabelsColor(Color.BLACK);
            renderer.setYLabelsColor(0, Color.BLACK);

            // Labels are turned vertical so that date texts such as week/year do not overlap
            // between narrow bars.
            renderer.setXLabelsAngle(-90f);
            renderer.setMargins(new int[]{10, 40, 50, 5});

            return ChartFactory.getBarChartView(this, dataset, renderer,
                    Type.DEFAULT);
        } catch (Exception e) {
            Rlog.logException(debugTag, e);
            return null;
        }
    }

    private void hideProgress() {
        tvProgreso.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    private XYMultipleSeriesDataset createTemperatureDataset(Temperatura[] temperaturas) {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

        // The progress text is replaced before the readings are converted into series.
        tvProgreso.setText(getString(2131624135));
        if (temperaturas != null) {
            final TimeSeries serieTemperaturas = new TimeSeries(
                    getString(2131624341));
            final TimeSeries serieOnOff = new TimeSeries(
                    getString(2131624343));

            dataset.addSeries(0, serieTemperaturas);
            dataset.addSeries(1, serieOnOff);
            float tempD;
            int progreso;
            // The unit preference is read once, so every point in one chart uses the same unit.
            // The sensor and desired temperatures are converted together.
            boolean convertToF = Prefs.isFahrenheitUnit(this);
            for (int i = 0; i < temperaturas.length; i++) {
                // A failing reading is logged and skipped, so the rest of the readings still reach
                // the chart.
                try {
                    tempD = temperaturas[i].getSensor0();
                    float desired_temp = temperaturas[i].getDesired_temperature();

                    if (convertToF) {
                        tempD = Tools.celsiusToFahrenheit(tempD);
                        desired_temp = Tools.celsiusToFahrenheit(desired_temp);
                    }

                    // Series 1 takes the desired temperature when system_on is 1 and 0 otherwise,
                    // so the blue line sits at the target while on and at zero while off.
                    serieTemperaturas.add(temperaturas[i].getTemperature_date(), tempD);
                    serieOnOff.add(temperaturas[i].getTemperature_date(),
                            temperaturas[i].getSystem_on() == 1 ? desired_temp : 0);

                    // Integer percent of readings handled, e.g. i = 49 of 200 gives 24. It never
                    // reaches 100 because i stops at length - 1.
                    progreso = (i * 100) / temperaturas.length;
                    progressBar.setSecondaryProgress(progreso);
                } catch (Exception e) {
                    Rlog.logException(debugTag, e);
                }
            }
        }

        return dataset;
    }

    @Override
    public void onProgress(Progreso p) {
        tvProgreso.setText(p.getDescripcion_tarea());
        // Until the task reports a positive progress the bar stays indeterminate. A secondary
        // value of 0 or less is shown as 0, clearing any earlier secondary progress.
        if (p.getProgreso() > 0) {
            progressBar.setIndeterminate(false);
            progressBar.setProgress(p.getProgreso());
            if (p.getProgreso_secundario() > 0)
                progressBar.setSecondaryProgress(p.getProgreso_secundario());
            else
                progressBar.setSecondaryProgress(0);
        } else
            progressBar.setIndeterminate(true);
    }
}
