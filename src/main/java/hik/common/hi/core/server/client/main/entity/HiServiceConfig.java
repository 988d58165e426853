/*
 * Holds one key/value setting of a service, filled by Gson from the service answer and read-only
 * afterwards.
 */
package hik.common.hi.core.server.client.main.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 服务配置项，如 "@context"。
 */
public class HiServiceConfig {

    @SerializedName("key")
    private String mKey;

    @SerializedName("value")
    private String mValue;

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }
}
