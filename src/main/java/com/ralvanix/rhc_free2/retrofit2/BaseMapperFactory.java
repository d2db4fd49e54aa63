/*
 * Holds one shared Jackson ObjectMapper, created on first request, that parses dates as yyyy-MM-dd
 * HH:mm:ss and skips JSON fields with no matching property instead of failing. It also caches a
 * reader for the error body type.
 */
package com.ralvanix.rhc_free2.retrofit2;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.ralvanix.rhc_free2.pojos.other.SlimApplicationError;

import java.text.SimpleDateFormat;

public class BaseMapperFactory {

    private final ObjectMapper mapper;
    private ObjectReader reader;
    private static BaseMapperFactory instance;

    private BaseMapperFactory(){
        this.mapper = new ObjectMapper();
        this.mapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
        this.mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public static BaseMapperFactory getInstance(){
        if (instance == null) instance = new BaseMapperFactory();
        return instance;
    }

    public ObjectMapper getMapper() {
        return mapper;
    }


    public ObjectReader getReader() {
        // Built on the first call and reused afterwards, so it carries the shared mapper's date
        // format and unknown-field settings.
        if (reader == null) reader = mapper.readerFor(SlimApplicationError.class);
        return reader;
    }
}
