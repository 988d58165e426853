/*
 * Wraps the product list under data.list; HiCoreServiceApiImpl.queryProducts treats a null data or
 * a null list as a failure.
 */
package hik.common.hi.core.server.client.main.entity.response;

import java.util.List;

/**
 * 平台产品（组件及其版本）查询的返回。
 */
public class QueryProductsResponse extends BaseResponse {
    public Data data;

    public static class Data {
        public List<Product> list;
    }

    public static class Product {
        public String componentId;
        public String componentVersion;
    }
}
