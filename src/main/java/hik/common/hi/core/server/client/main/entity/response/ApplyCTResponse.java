/*
 * Adds the issued CT under data; data or CT stays null if the answer lacks them.
 */
package hik.common.hi.core.server.client.main.entity.response;

/**
 * 申请 CT 的返回。
 */
public class ApplyCTResponse extends BaseResponse {
    public Data data;

    public static class Data {
        public String CT;
    }
}
