/*
 * Stand-in for the vendor's business log library (com.hik.businesslog): where BusinessLog sends
 * the log, the platform's log service.
 */
package com.hik.businesslog;

public class TransServerInfo {
    // 0 http, 1 https
    int protoType;
    String ip;
    String port;
    // path on the server, without the leading "/"
    String urlContent;
    String token;

    public void setProtoType(int protoType) {
        this.protoType = protoType;
    }

    public void setIP(String ip) {
        this.ip = ip;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setURLContent(String urlContent) {
        this.urlContent = urlContent;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
