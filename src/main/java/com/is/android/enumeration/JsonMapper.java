package com.is.android.enumeration;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * The app's single Jackson mapper, shared by the web service converter and by every place that
 * stores an object as a JSON string. Models are mapped through their fields, whatever their
 * visibility; getters and setters only take part when annotated with @JsonProperty. Properties the
 * models do not declare are ignored.
 */
public enum JsonMapper {

    INSTANCE;

    private final ObjectMapper mapper;

    JsonMapper() {
        mapper = new ObjectMapper();
        mapper.setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE);
        mapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
    }

    public ObjectMapper mapper() {
        return mapper;
    }
}
