/*
 * Adds data, whose CTGT is the ticket the server returned for this keep-alive; either may be null
 * if the answer lacks it.
 */
package hik.common.hi.core.server.client.main.entity.response;

/**
 * 保活的返回，带回（可能更新过的）CTGT。
 */
public class KeepAliveResponse extends BaseResponse {
    public Data data;

    public static class Data {
        public String CTGT;
    }
}
