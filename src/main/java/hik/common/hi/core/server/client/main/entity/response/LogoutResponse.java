package hik.common.hi.core.server.client.main.entity.response;

/**
 * 注销的返回，只有公共部分。
 */
public class LogoutResponse extends BaseResponse {
}
