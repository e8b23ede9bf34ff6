/*
 * Wraps a Jackson 1 ObjectMapper to turn JSON strings or trees into typed objects and objects back
 * into JSON. Each failure is logged and turned into null, or an empty string when writing, so
 * callers see no IOException from these methods and must check for null.
 */
package com.renvivia.data.remote.services;

import android.util.Log;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class ParserService {
    private static final String TAG = ParserService.class.getName();
    private ObjectMapper mapper;

    /**
     * Unknown JSON fields are ignored, enums are matched by their toString value and a JSON null
     * for a primitive field does not fail the read.
     */
    private ParserService() {
        mapper = new ObjectMapper();
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(DeserializationConfig.Feature.READ_ENUMS_USING_TO_STRING, true);
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_NULL_FOR_PRIMITIVES, false);
    }

    /**
     * Builds a new instance, with its own freshly configured mapper, on every call; nothing is
     * cached.
     */
    public static ParserService getInstance() {
        return new ParserService();
    }

    public <T> T parseJson(JsonNode jsonNode, TypeReference<T> type) {
        if (jsonNode == null) {
            return null;
        }
        try {
            return mapper.readValue(jsonNode, type);

        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    public <T> T parseJson(JsonNode jsonNode, Class<T> type) {
        if (jsonNode == null) {
            return null;
        }
        try {
            return mapper.readValue(jsonNode, type);

        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    public <T> T parseJson(String json, Class<T> type) {
        // Null or empty text returns null without calling the mapper.
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return mapper.readValue(json, type);

        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    public <T> T parseJson(String json, TypeReference<T> type) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return mapper.readValue(json, type);

        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Unlike the parse methods, failure returns an empty string rather than null.
     */
    public String createJson(Object jsonObject) {
        try {
            return mapper.writeValueAsString(jsonObject);

        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
            return "";
        }
    }

}
