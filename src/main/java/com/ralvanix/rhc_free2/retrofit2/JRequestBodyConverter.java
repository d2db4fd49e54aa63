/*
 * Turns a request body object into JSON bytes with the writer chosen for its declared type, and
 * sends them as application/json in UTF-8.
 */
package com.ralvanix.rhc_free2.retrofit2;

import com.fasterxml.jackson.databind.ObjectWriter;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

final class JRequestBodyConverter<T> implements Converter {

    private static final MediaType mediaType =
            MediaType.parse("application/json; charset=UTF-8");
    private final ObjectWriter writer;

    @Override public Object convert(Object value) throws IOException {
        // The raw Converter interface hands over an Object, so it is cast unchecked to the type
        // the writer was built for.
        return toRequestBody((T) value);
    }

    JRequestBodyConverter(ObjectWriter writer) {
        this.writer = writer;
    }

    public RequestBody toRequestBody(T value) throws IOException {
        return RequestBody.create(mediaType, writer.writeValueAsBytes(value));
    }
}
