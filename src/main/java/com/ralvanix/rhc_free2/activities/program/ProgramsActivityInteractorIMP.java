/*
 * Fetches and saves the program set through the RestClientYun API and reads a bundled default set
 * from the app's assets. The two network methods wrap a Retrofit callback so that success or
 * failure goes to the matching method of CallbackGetAllPrograms or CallbackSavePrograms, and they
 * return before the response arrives. loadLocalPrograms instead reads and parses programs2.json
 * synchronously with the shared ProgramsTransporter reader.
 */
package com.ralvanix.rhc_free2.activities.program;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectReader;
import com.ralvanix.rhc_free2.pojos.program.ProgramsTransporter;
import com.ralvanix.rhc_free2.retrofit.RestClientYun;
import com.ralvanix.rhc_free2.utils.MapperFactory;
import com.ralvanix.rhc_free2.utils.Tools;

import java.io.IOException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class ProgramsActivityInteractorIMP implements ProgramsActivityInteractor {
    /**
     * Used both to obtain the REST client and to open asset files.
     */
    private Context context;

    public ProgramsActivityInteractorIMP(Context context) {
        this.context = context;
    }

    @Override
    public void fetchAllPrograms(final CallbackGetAllPrograms callback) {
        Callback<ProgramsTransporter> restCallback = new Callback<ProgramsTransporter>() {
            @Override
            public void success(ProgramsTransporter programTransporter, Response response) {
                callback.onProgramsLoaded(programTransporter);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onLoadError(error);
            }
        };
        RestClientYun.getInstance(context).getApi().getPrograms2(restCallback);
    }

    @Override
    public void saveAllPrograms(ProgramsTransporter transporter, final CallbackSavePrograms callback) {
        // The response body is ignored; only success or failure is reported.
        Callback restCallback = new Callback() {
            @Override
            public void success(Object object, Response response) {
                callback.onProgramsSaved();
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onSaveError(error);
            }
        };
        RestClientYun.getInstance(context).getApi().savePrograms2(transporter, restCallback);
    }

    @Override
    public ProgramsTransporter loadLocalPrograms() throws IOException {
        // Throws IOException when the asset cannot be read or its JSON does not parse into a
        // ProgramsTransporter.
        ObjectReader transporterReader = MapperFactory.getInstance().getProgramsTransporterReader();
        return transporterReader.readValue(Tools.readAssetFile("programs2.json", context));
    }

    interface CallbackSavePrograms {
        void onProgramsSaved();

        void onSaveError(Throwable throwable);
    }

    /**
     * On failure the RetrofitError from the request is passed on as the Throwable.
     */
    interface CallbackGetAllPrograms {
        void onProgramsLoaded(ProgramsTransporter transporter);

        void onLoadError(Throwable throwable);
    }
}
