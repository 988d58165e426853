package hik.common.hi.core.server.client.main.entity.response;

/**
 * 服务器返回的公共部分。code "0" means success; any other code is an error described by msg.
 */
public class BaseResponse {
    public String code;
    public String msg;
}
