/*
 * Carries a list of services directly in data; an empty list reaches callers as a success.
 */
package hik.common.hi.core.server.client.main.entity.response;

import hik.common.hi.core.server.client.main.entity.HiService;

import java.util.List;

/**
 * 代理地址查询的返回。
 */
public class QueryProxyedAddressesResponse extends BaseResponse {
    public List<HiService> data;
}
