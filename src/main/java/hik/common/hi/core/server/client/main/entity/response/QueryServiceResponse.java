/*
 * Carries a single service in data; HiCoreServiceApiImpl treats a null data as a failure.
 */
package hik.common.hi.core.server.client.main.entity.response;

import hik.common.hi.core.server.client.main.entity.HiService;

/**
 * 服务查询的返回。
 */
public class QueryServiceResponse extends BaseResponse {
    public HiService data;
}
