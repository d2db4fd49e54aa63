/*
 * Loads the temperature readings and the day, week, month and year chart series on a background
 * thread, then hands them and any error to a GraficasTaskCallback on the main thread.
 * doInBackground picks one source from a preference flag: the bundled asset files when the
 * tutorial has been shown, otherwise the REST API for the given start and end dates. Both loaders
 * fill one StatsContainer in the same order and publish a shared Progreso at each step, and
 * onProgressUpdate forwards each update to the callback. onStatsLoaded is called from
 * onPostExecute only after the chosen loader has returned.
 */
package com.ralvanix.rhc_free2.activities.stats;

import android.content.Context;
import android.os.AsyncTask;

import com.ralvanix.rhc_free2.R;
import com.ralvanix.rhc_free2.pojos.Progreso;
import com.ralvanix.rhc_free2.pojos.PuntoGrafica;
import com.ralvanix.rhc_free2.pojos.StatsContainer;
import com.ralvanix.rhc_free2.pojos.Temperatura;
import com.ralvanix.rhc_free2.retrofit.ApiService;
import com.ralvanix.rhc_free2.retrofit.RestClientYun;
import com.ralvanix.rhc_free2.utils.MapperFactory;
import com.ralvanix.rhc_free2.utils.Prefs;
import com.ralvanix.rhc_free2.utils.Rlog;
import com.ralvanix.rhc_free2.utils.Tools;

public class StatsAsyncTask extends AsyncTask<Void,Progreso,StatsContainer> {

  private final String logTag = "RDEBUG"+getClass().getName();

  private final Context context;
  private final GraficasTaskCallback callback;
  private String startDate;
  private String endDate;
  /**
   * Set only by the API loader when a request fails. It stays null after a file load, even one
   * that threw, and is passed as is to onStatsLoaded.
   */
  private Exception error;
  /**
   * One Progreso instance per run, which is reused and changed between publishProgress calls
   * rather than created for each step.
   */
  private Progreso progress;

  public StatsAsyncTask(Context context, GraficasTaskCallback callback, String start,
    String end) {
    this.context = context;
    this.callback = callback;
    this.startDate = start;
    this.endDate = end;
  }

  @Override
  protected StatsContainer doInBackground(Void... voids) {
    return fetchStats(voids);
  }

  @Override
  protected void onPostExecute(StatsContainer result) {
    deliverResult(result);
  }

  @Override
  protected void onProgressUpdate(Progreso... values) {
    reportProgress(values);
  }


  /**
   * Runs on the background thread and ignores the varargs. Only the tutorial flag decides the
   * source, and the date range matters only on the API path.
   */
  protected StatsContainer fetchStats(Void... voids) {
    if(Prefs.isTutorialShown(context)){
      return loadStatsFromFiles();
    }else {
      return loadStatsFromApi();
    }
  }

  /***
   * Loads the stats from the bundled json files.
   */
  protected StatsContainer loadStatsFromFiles(){
    StatsContainer rhc = new StatsContainer();
    // Any failure ends the remaining loads early. The container keeps whatever was set before the
    // failure and is still returned.
    try {

      progress = new  Progreso(5);
      progress.setDescripcion_tarea(context.getString(R.string.str_gathering_evidence));
      //inicializamos el progreso
      publishProgress(progress);

      // Sets both bars to zero before the first asset is parsed, so progress then climbs 20, 40,
      // 60, 80, 100 as each of the five files is read.
      progress.setProgreso(0);
      progress.setProgreso_secundario(0);
      publishProgress(progress);

      rhc.setTemperaturas(
        MapperFactory.getInstance().getTemperaturesReader()
          .<Temperatura[]>readValue(
            Tools.readAssetFile("temps_between.json", context)
          )
      );
      progress.setProgreso(20);
      publishProgress(progress);

      rhc.setPuntos_graficas_on_dia(MapperFactory.getInstance().getGraficaReader()
        .<PuntoGrafica[]>readValue(
          Tools.readAssetFile("group_day.json", context)
        )
      );
      progress.setProgreso(40);
      publishProgress(progress);

      rhc.setPuntos_graficas_on_semana(MapperFactory.getInstance().getGraficaReader()
        .<PuntoGrafica[]>readValue(
          Tools.readAssetFile("group_week.json", context)
        )
      );
      progress.setProgreso(60);
      publishProgress(progress);

      rhc.setPuntos_graficas_on_mes(MapperFactory.getInstance().getGraficaReader()
        .<PuntoGrafica[]>readValue(
          Tools.readAssetFile("group_month.json", context)
        )
      );
      progress.setProgreso(80);
      publishProgress(progress);

      rhc.setPuntos_graficas_on_anho(MapperFactory.getInstance().getGraficaReader()
        .<PuntoGrafica[]>readValue(
          Tools.readAssetFile("group_year.json", context)
        )
      );
      progress.setProgreso(100);
      publishProgress(progress);


    }  catch (Exception e) {
      Rlog.logException(logTag  , e);
    }

    return rhc;
    }

  /***
   * Retrieves the stats from the api.
   */
  protected  StatsContainer loadStatsFromApi(){
    StatsContainer rhc = new StatsContainer();
    try {

      ApiService service = RestClientYun.getInstance(context).getApi();
      progress = new  Progreso(5);
      progress.setDescripcion_tarea(context.getString(R.string.str_gathering_evidence));
      //inicializamos el progreso
      publishProgress(progress);


      // The date range applies only to the raw temperature list. The grouped series below are
      // requested without it.
      rhc.setTemperaturas(
        service.getTemperaturas(startDate,endDate)
      );
      progress.setProgreso(20);
      publishProgress(progress);

      rhc.setPuntos_graficas_on_dia(service.getTemperaturasPorDia());
      progress.setProgreso(40);
      publishProgress(progress);

      // Each grouping code is passed to the API as given, and its result is stored in the weekly,
      // monthly or yearly slot beside it.
      rhc.setPuntos_graficas_on_semana(service.getStatsGrouped("W"));
      progress.setProgreso(60);
      publishProgress(progress);

      rhc.setPuntos_graficas_on_mes(service.getStatsGrouped("m"));
      progress.setProgreso(80);
      publishProgress(progress);

      rhc.setPuntos_graficas_on_anho(service.getStatsGrouped("Y"));
      progress.setProgreso(100);
      publishProgress(progress);


    } catch (Exception e)
    {
      // A failure skips the remaining requests. The partial container is returned and the
      // exception is kept in error so the callback receives it.
      Rlog.logException(logTag  , e);
      error = e;
    }

    return rhc;
  }

  protected void deliverResult(StatsContainer result)
  {
    callback.onStatsLoaded(result, error);
  }

  protected void reportProgress(Progreso... prog)
  {
    // Only the first value is forwarded, because each publishProgress call here passes a single
    // Progreso.
    callback.onProgress(prog[0]);
  }

  // Background task callback.
  public interface GraficasTaskCallback
  {
    void onProgress(Progreso progreso);
    void onStatsLoaded(StatsContainer rhc, Exception e);
  }
}
