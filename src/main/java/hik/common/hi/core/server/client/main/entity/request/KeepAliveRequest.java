/*
 * Carries the current CTGT to the keep-alive call, under the JSON key "CTGT".
 */
package hik.common.hi.core.server.client.main.entity.request;

/**
 * 保活请求体。
 */
public class KeepAliveRequest {
    public String CTGT;
}
