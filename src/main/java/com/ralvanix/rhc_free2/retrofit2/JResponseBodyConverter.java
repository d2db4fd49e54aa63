package com.ralvanix.rhc_free2.retrofit2;

import com.fasterxml.jackson.databind.ObjectReader;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class JResponseBodyConverter<T> implements Converter {

    private final ObjectReader reader;
    private final Type type;

    @Override public Object convert(Object value) throws IOException {
        return readBody((ResponseBody) value);
    }

    JResponseBodyConverter(ObjectReader reader, Type type) {
        this.reader = reader;
        this.type = type;
    }

    /**
     * The whole body is buffered into one string before parsing. The stored type is not used here.
     */
    public T readBody(ResponseBody value) throws IOException {
        Reader charStream = value.charStream();
        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[1024];
        int count;
        // read may fill fewer than 1024 chars, so only the returned count is appended. For
        // example, 1500 chars arrive as 1024 and then 476. The body is closed once read.
        try {
            while ((count = charStream.read(buffer)) != -1){
                sb.append(new String(buffer, 0, count));
            }
        } finally {
            value.close();
        }
        return reader.readValue(sb.toString());
    }

}
