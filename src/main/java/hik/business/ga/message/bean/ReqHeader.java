/*
 * Holds HTTP request header values as strings set one by one, none of them required, and turns
 * them into a header-name map through toMap.
 */
package hik.business.ga.message.bean;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ReqHeader {

    private String Authorization;
    private String Content_Length;
    private String Content_type;
    private String Date;
    private String host;
    private String Connection;

    public String getAuthorization() {
        return Authorization;
    }

    public void setAuthorization(String Authorization) {
        this.Authorization = Authorization;
    }

    public String getContent_Length() {
        return Content_Length;
    }

    public void setContent_Length(String Content_Length) {
        this.Content_Length = Content_Length;
    }

    public String getContent_type() {
        return Content_type;
    }

    public void setContent_type(String Content_type) {
        this.Content_type = Content_type;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getConnection() {
        return Connection;
    }

    public void setConnection(String Connection) {
        this.Connection = Connection;
    }

    /**
     * Builds a new HashMap on each call, so changes to the result do not touch the bean. Field
     * names are translated by hand, for example Content_type becomes "Content-Type", while host
     * stays lowercase. Only Content-Length is skipped when it is null or empty, and every other
     * key is put even when its value is null. With Content_Length unset the map has five entries,
     * and with "42" it has six.
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("Authorization", this.getAuthorization());
        map.put("Content-Type", this.getContent_type());
        if (!TextUtils.isEmpty(this.getContent_Length())) {
            map.put("Content-Length", this.getContent_Length());
        }
        map.put("Date", this.getDate());
        map.put("host", this.getHost());
        map.put("Connection", this.getConnection());
        return map;
    }
}
