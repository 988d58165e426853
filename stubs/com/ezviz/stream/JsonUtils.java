/*
 * Stand-in for the cloud-camera SDK's JSON helper (com.ezviz.stream.JsonUtils), handing on to Gson.
 */
package com.ezviz.stream;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class JsonUtils {

    private static final Gson GSON = new Gson();

    /**
     * The object read from json, or null when json is null or not a JSON form of the class.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, classOfT);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
