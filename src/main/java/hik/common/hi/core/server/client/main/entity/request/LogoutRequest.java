/*
 * Carries the CTGT being ended to the logout call, under the JSON key "CTGT".
 */
package hik.common.hi.core.server.client.main.entity.request;

/**
 * 注销请求体。
 */
public class LogoutRequest {
    public String CTGT;
}
