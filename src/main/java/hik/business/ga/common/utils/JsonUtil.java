package hik.business.ga.common.utils;

import com.google.gson.Gson;

/**
 * JSON of request bodies.
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    /**
     * The object's fields as JSON; null fields are left out.
     */
    public static String serialize(Object object) {
        return GSON.toJson(object);
    }
}
