/*
 * Carries out the device reboot for the main screen. rebootYun issues an asynchronous Retrofit
 * call to the Yun and maps its two outcomes onto RebootYunCallback, which the presenter uses to
 * close progress or show the error.
 */
package com.ralvanix.rhc_free2.activities.main;

import android.content.Context;

import com.ralvanix.rhc_free2.retrofit.ApiService;
import com.ralvanix.rhc_free2.retrofit.ApiServiceHellDesk;
import com.ralvanix.rhc_free2.retrofit.RestClientYun;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MainActivityInteractorIMPL implements MainActivityInteractor {

    private final Context context;
    private final ApiService api;
    private ApiServiceHellDesk hellDeskApi;

    public MainActivityInteractorIMPL(Context context, ApiService api, ApiServiceHellDesk hellDeskApi) {
        this.context = context;
        this.api = api;
        this.hellDeskApi = hellDeskApi;
    }

    @Override
    public void rebootYun(final RebootYunCallback callback) {
        // Retrofit reports network, conversion and HTTP errors through failure(). Success carries
        // no body. The client is fetched now, so the reboot goes to the device's current address.
        RestClientYun.getInstance(context).getApi().rebootYun(new Callback<Void>() {
            @Override
            public void success(Void result, Response response) {
                callback.onSuccess();
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onFailure(error);
            }
        });
    }


    /**
     * Package-private, so only code in this package, such as MainActivityPresenterIMPL, can supply
     * it. Retrofit invokes exactly one of these methods per rebootYun call.
     */
    interface RebootYunCallback {
        void onSuccess();

        void onFailure(RetrofitError error);
    }

}
