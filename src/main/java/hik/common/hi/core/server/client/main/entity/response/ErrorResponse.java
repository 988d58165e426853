package hik.common.hi.core.server.client.main.entity.response;

/**
 * Error body of a non-2xx answer.
 */
public class ErrorResponse extends BaseResponse {
}
