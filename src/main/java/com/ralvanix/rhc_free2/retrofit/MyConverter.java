/*
 * Converts Retrofit bodies to and from JSON with the shared Jackson mapper from MapperFactory.
 * fromBody turns the requested Type into a Jackson JavaType and returns null for Void before
 * touching the stream. Otherwise it reads the whole body into one string, logs it and records it
 * in Crashlytics, then picks a dedicated reader by raw class. Any other type falls back to the
 * generic mapper. Parse and read failures become ConversionException, which Retrofit reports as a
 * failed call. toBody sends Strings verbatim and serializes anything else; on failure it returns
 * null.
 */
package com.ralvanix.rhc_free2.retrofit;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.ralvanix.rhc_free2.R;
import com.ralvanix.rhc_free2.pojos.AllDataTransporter;
import com.ralvanix.rhc_free2.pojos.ProgramDetail;
import com.ralvanix.rhc_free2.pojos.ProgramsContainer;
import com.ralvanix.rhc_free2.pojos.PuntoGrafica;
import com.ralvanix.rhc_free2.pojos.Temperatura;
import com.ralvanix.rhc_free2.pojos.program.ProgramsTransporter;
import com.ralvanix.rhc_free2.utils.MapperFactory;
import com.ralvanix.rhc_free2.utils.Prefs;
import com.ralvanix.rhc_free2.utils.Rlog;
import com.ralvanix.rhc_free2.utils.Tools;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class MyConverter implements Converter {

    private final String logTag = "RDEBUG" + getClass().getName();
    /**
     * Used only to store the last AllDataTransporter JSON in preferences.
     */
    private Context context;

    public MyConverter(Context context) {
        this.context = context;
    }

    @Override
    public Object fromBody(TypedInput typedInput, Type outType) throws ConversionException {

        try {

            // constructType keeps generic parameters, so a List<Setting> has raw class List. It
            // matches none of the checks below and is read with its full generic type.
            JavaType javaType = MapperFactory.getInstance().getMapper().getTypeFactory().constructType(outType);

            // The Void check comes before the stream is read, so such response bodies are never
            // consumed or logged.
            if (javaType.getRawClass().equals(Void.class)) { //corta cuando no espero recibir nada
                return null;
            }

            String json = Tools.readStream(typedInput.in());

            Rlog.logDebug(logTag, "Received json " + json);
            // Attaches the full body to later crash reports under a fixed key, overwriting the
            // previous value.
            Crashlytics.setString("Received json", json);

            // String targets, such as the external IP call, get the body text without JSON
            // parsing.
            if (javaType.getRawClass().equals(String.class)) {
                return json;
            }

            if (javaType.getRawClass().equals(Temperatura[].class)) {
                return parseTemperaturas(json);
            }

            if (javaType.getRawClass().equals(AllDataTransporter.class)) {
                // The body is saved before parsing, so the stored text is updated even when
                // parsing then throws.
                Prefs.putStringPref(context, R.string.key_last_json_received, json);
                return parseAllData(json);
            }

            if (javaType.getRawClass().equals(PuntoGrafica[].class)) {
                return parsePuntosGrafica(json);
            }

            if (javaType.getRawClass().equals(ProgramDetail[].class)) {
                return parseProgramDetails(json);
            }

            if (javaType.getRawClass().equals(ProgramsContainer.class)) {
                return parseProgramsContainer(json);
            }

            if (javaType.getRawClass().equals(ProgramsTransporter.class)) {
                return parseProgramsTransporter(json);
            }

            // An unmatched type still works through the generic readValue below; the error log
            // only flags that no dedicated reader exists.
            Rlog.logError(logTag, ">>>>>>>>>>>>>>>>>>> Please, make a reader factory for " + javaType.toString() + " <<<<<<<<<<<<<<<<<<<<<<<<<<<<");

            return MapperFactory.getInstance().getMapper().readValue(json, javaType);

        } catch (JsonParseException | JsonMappingException e) {
            Rlog.logException(logTag, e);
            // Jackson's parse and mapping exceptions are IOException subclasses, so they must be
            // caught in this earlier block.
            throw new ConversionException(e);

        } catch (IOException e) {
            // A body that could not be read is a failed call, not an empty result.
            Rlog.logException(logTag, e);
            throw new ConversionException(e);
        }
    }

    @Override
    public TypedOutput toBody(Object object) {

        // Stays null if serialization fails, and that null is what Retrofit receives as the body.
        TypedByteArray typedByteArray = null;

        try {

            String jsonRepresentation;

            // A String is taken as already encoded JSON and is not quoted, so passing "abc" sends
            // the bytes abc.
            if (object instanceof String) {
                jsonRepresentation = (String)object;
            } else {
                jsonRepresentation = MapperFactory.getInstance().getMapper().writeValueAsString(object);
            }

            // Encodes to UTF-8 so the bytes match the charset declared in the MIME type.
            typedByteArray = new TypedByteArray("application/json; charset=UTF-8", jsonRepresentation.getBytes("UTF-8"));

        } catch (JsonProcessingException | UnsupportedEncodingException e) {
            Rlog.logException(logTag, e);
        }

        return typedByteArray;
    }

    private Temperatura[] parseTemperaturas(String json) throws IOException {

        // An empty body maps to null instead of a parse error; each parse helper below applies the
        // same rule.
        if (json == null || json.isEmpty()) {
            return null;
        }

        return MapperFactory.getInstance().getTemperaturesReader().readValue(json);
    }

    private AllDataTransporter parseAllData(String json) throws IOException {

        if (json == null || json.isEmpty()) {
            return null;
        }

        return MapperFactory.getInstance().getAllDataReader().readValue(json);
    }

    private PuntoGrafica[] parsePuntosGrafica(String json) throws IOException {

        if (json.isEmpty()) {
            return null;
        }

        return MapperFactory.getInstance().getGraficaReader().readValue(json);
    }

    private ProgramDetail[] parseProgramDetails(String json) throws IOException {

        if (json == null || json.isEmpty()) {
            return null;
        }

        return MapperFactory.getInstance().getProgramDetailsReader().readValue(json);
    }

    private ProgramsContainer parseProgramsContainer(String json) throws IOException {

        if (json.isEmpty()) {
            return null;
        }

        return MapperFactory.getInstance().getProgramsContainerReader().readValue(json);
    }

    private ProgramsTransporter parseProgramsTransporter(String json) throws IOException {

        if (json.isEmpty()) {
            return null;
        }

        return MapperFactory.getInstance().getProgramsTransporterReader().readValue(json);
    }

}
