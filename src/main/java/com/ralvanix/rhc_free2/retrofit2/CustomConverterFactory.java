/*
 * Plugs Jackson into Retrofit: for each service method, Retrofit asks this factory for a
 * converter, and it answers with a reader or writer bound to the exact declared type, so generic
 * types such as lists keep their element type. The default factory uses the shared mapper, so its
 * date format and tolerance of unknown fields apply to every call.
 */
package com.ralvanix.rhc_free2.retrofit2;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.ObjectWriter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class CustomConverterFactory extends Converter.Factory {

    private final ObjectMapper mapper;

    public static CustomConverterFactory createDefault() {
        return create(BaseMapperFactory.getInstance().getMapper());
    }

    public static CustomConverterFactory create(ObjectMapper mapper) {
        return new CustomConverterFactory(mapper);
    }

    private CustomConverterFactory(ObjectMapper mapper) {
        // A null mapper is refused here, so the converters built later never receive one.
        if (mapper == null) {
            throw new NullPointerException("mapper == null");
        }

        this.mapper = mapper;
    }



    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(
            Type type, Annotation[] annotations, Retrofit retrofit) {
        // Called once per service method; for a method returning Call<FirstUseTransporter>, the
        // type passed in is FirstUseTransporter.
        JavaType javaType = mapper.getTypeFactory().constructType(type);
        ObjectReader reader = mapper.readerFor(javaType);
        return new JResponseBodyConverter<>(reader, type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        JavaType javaType = mapper.getTypeFactory().constructType(type);
        ObjectWriter writer = mapper.writerFor(javaType);
        return new JRequestBodyConverter<>(writer);
    }
}
