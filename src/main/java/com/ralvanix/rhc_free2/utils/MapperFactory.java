/*
 * Provides one shared pair of Jackson mappers along with cached readers and writers for the app's
 * JSON types. Both mappers ignore unknown properties. The main mapper uses the "yyyy-MM-dd
 * HH:mm:ss" date pattern, and only the chart-point reader uses the date-only mapper. Each reader
 * or writer is created on first request and reused afterward, so all callers share one configured
 * instance.
 */
package com.ralvanix.rhc_free2.utils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.ralvanix.rhc_free2.pojos.AllDataTransporter;
import com.ralvanix.rhc_free2.pojos.ProgramDetail;
import com.ralvanix.rhc_free2.pojos.ProgramsContainer;
import com.ralvanix.rhc_free2.pojos.PuntoGrafica;
import com.ralvanix.rhc_free2.pojos.Temperatura;
import com.ralvanix.rhc_free2.pojos.forecast.Forecast;
import com.ralvanix.rhc_free2.pojos.program.ProgramsTransporter;

import java.text.SimpleDateFormat;
import java.util.List;

public class MapperFactory {

    /**
     * Mapper with full date and time, used by every reader and writer except getGraficaReader.
     */
    private final ObjectMapper mapper;
    /**
     * Used only by getGraficaReader.
     */
    private final ObjectMapper dateOnlyMapper;

    private ObjectReader temperaturesReader;
    private ObjectReader allDataReader;
    private ObjectReader graficaReader;
    private ObjectReader programsContainerReader;
    private ObjectReader programsTransporterReader;
    private ObjectReader programDetailsReader;
    private ObjectWriter programsTransporterWriter;
    private ObjectReader forecastReader;
    private ObjectWriter forecastWriter;
    private ObjectReader longListReader;
    private ObjectWriter longListWriter;


    private static MapperFactory instance;

    /**
     * Creates the factory on the first call and returns the same one on every later call.
     */
    public static MapperFactory getInstance() {
        if(instance == null) {
            instance = new MapperFactory();
        }
        return instance;
    }

    private MapperFactory() {
        mapper = new ObjectMapper();
        mapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
        // JSON fields that the POJOs lack are skipped instead of causing a failure.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        dateOnlyMapper = new ObjectMapper();
        // The pattern has no time part, so dates written through this mapper carry only the day.
        dateOnlyMapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd"));
        dateOnlyMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * Returns the shared mapper itself. Configuration changes made through it affect readers and
     * writers created afterward, not ones already cached.
     */
    public ObjectMapper getMapper() {
        return this.mapper;
    }

    public ObjectReader getAllDataReader() {
        if (allDataReader == null) {
            allDataReader = mapper.readerFor(AllDataTransporter.class);
        }
        return allDataReader;
    }

    /**
     * Reads a JSON array into a Temperatura array.
     */
    public ObjectReader getTemperaturesReader() {
        if (temperaturesReader == null) {
            temperaturesReader = mapper.readerFor(Temperatura[].class);
        }
        return temperaturesReader;
    }

    public ObjectReader getProgramsContainerReader() {
        if (programsContainerReader == null) {
            programsContainerReader = mapper.readerFor(ProgramsContainer.class);
        }
        return programsContainerReader;
    }

    public ObjectReader getProgramDetailsReader() {
        if (programDetailsReader == null) {
            programDetailsReader = mapper.readerFor(ProgramDetail[].class);
        }
        return programDetailsReader;
    }

    /**
     * Built from dateOnlyMapper, so chart-point dates are handled with the "yyyy-MM-dd" pattern.
     */
    public ObjectReader getGraficaReader() {
        if (graficaReader == null) {
            graficaReader = dateOnlyMapper.readerFor(PuntoGrafica[].class);
        }
        return graficaReader;
    }

    public ObjectReader getForecastReader() {
        if (forecastReader == null) {
            forecastReader = mapper.readerFor(Forecast.class);
        }
        return forecastReader;
    }

    public ObjectWriter getForecastWriter() {
        if (forecastWriter == null) {
            forecastWriter = mapper.writerFor(Forecast.class);
        }
        return forecastWriter;
    }

    public ObjectReader getLongListReader() {
        if (longListReader == null) {
            // The anonymous TypeReference keeps the List<Long> element type past erasure, so
            // numbers decode as Long rather than Integer.
            longListReader = mapper.readerFor(new TypeReference<List<Long>>() {
            });
        }
        return longListReader;
    }

    public ObjectWriter getLongListWriter() {
        if (longListWriter == null) {
            longListWriter = mapper.writerFor(new TypeReference<List<Long>>() {
            });
        }
        return longListWriter;
    }

    public ObjectReader getProgramsTransporterReader() {
        if (programsTransporterReader == null) {
            programsTransporterReader = mapper.readerFor(ProgramsTransporter.class);
        }
        return programsTransporterReader;
    }

    public ObjectWriter getProgramsTransporterWriter() {
        if(programsTransporterWriter == null) {
            programsTransporterWriter = mapper.writerFor(ProgramsTransporter.class);
        }
        return programsTransporterWriter;
    }
}
