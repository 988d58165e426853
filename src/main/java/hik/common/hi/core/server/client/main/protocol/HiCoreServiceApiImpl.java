/*
 * Turns the core-service HTTP calls into plain return values. Each public method builds its
 * request, runs it synchronously, hands the Response to getResponseBody from HiBaseApiImpl, then
 * checks the body. The Retrofit interface is built once in the constructor from the given address;
 * when that fails, every method returns null or false at once without sending a request. An
 * IOException from execute goes to dealWithConnectFailedEvent, and the method returns null or
 * false. In the query methods, a body whose data is missing records an error built from its code
 * and msg.
 */
package hik.common.hi.core.server.client.main.protocol;

import com.gxlog.GLog;

import hik.common.hi.core.server.client.main.entity.HiService;
import hik.common.hi.core.server.client.main.entity.HiServiceParam;
import hik.common.hi.core.server.client.main.entity.request.QueryServiceNewRequest;
import hik.common.hi.core.server.client.main.entity.request.RegisterComponentSetsRequest;
import hik.common.hi.core.server.client.main.entity.response.BaseResponse;
import hik.common.hi.core.server.client.main.entity.response.QueryProductsResponse;
import hik.common.hi.core.server.client.main.entity.response.QueryProxyedAddressesResponse;
import hik.common.hi.core.server.client.main.entity.response.QueryServiceResponse;
import hik.common.hi.core.server.client.main.utils.RetrofitUtils;
import hik.common.hi.framework.manager.HiErrorManager;

import java.io.IOException;
import java.util.List;

import retrofit2.Retrofit;

/**
 * 核心服务协议实现类：服务查询、产品查询、组件集注册。Like HiCasServiceApiImpl, every call blocks
 * until the server answers and a failure gives null or false with the error recorded in
 * HiErrorManager.
 */
public class HiCoreServiceApiImpl extends HiBaseApiImpl {

    private static final String TAG = "HiCoreServiceApiImpl";

    /**
     * Null when RetrofitUtils gave no Retrofit for the address; each public method checks it first
     * and, in that case, returns without recording any error.
     */
    private HiCoreServiceApi mApi;

    public HiCoreServiceApiImpl(String serviceAddress) {
        Retrofit retrofit = RetrofitUtils.getRetrofit(serviceAddress);
        if (retrofit != null) {
            mApi = retrofit.create(HiCoreServiceApi.class);
        }
    }

    /**
     * 按组件和服务类型查询服务。
     */
    public HiService queryService(String token, String componentId, String serviceType) {
        if (mApi == null) {
            return null;
        }
        try {
            // A null body from getResponseBody counts as a failure; getService only logs that case
            // and records nothing itself.
            QueryServiceResponse body = getResponseBody(mApi.queryService(token, componentId, serviceType).execute());
            return getService(body);
        } catch (IOException e) {
            //网络异常
            dealWithConnectFailedEvent(e);
            return null;
        }
    }

    /**
     * 按线路查询服务。
     */
    public HiService queryServiceV2(String token, String domainId, String componentId, String serviceType) {
        if (mApi == null) {
            return null;
        }
        // The v2 and proxyed calls send the domain id and a single HiServiceParam in a request
        // body instead of as query parameters.
        QueryServiceNewRequest request = new QueryServiceNewRequest();
        request.setDomainId(domainId);
        // Passes no serviceIndexCode, unlike queryProxyedAddresses.
        request.setServices(new HiServiceParam(componentId, serviceType, null));
        try {
            QueryServiceResponse body = getResponseBody(mApi.queryServiceV2(token, request).execute());
            return getService(body);
        } catch (IOException e) {
            dealWithConnectFailedEvent(e);
            return null;
        }
    }

    /**
     * 查询服务的代理地址。
     */
    public List<HiService> queryProxyedAddresses(String token, String domainId, String componentId,
                                                 String serviceType, String serviceIndexCode) {
        if (mApi == null) {
            return null;
        }
        QueryServiceNewRequest request = new QueryServiceNewRequest();
        request.setDomainId(domainId);
        request.setServices(new HiServiceParam(componentId, serviceType, serviceIndexCode));
        try {
            QueryProxyedAddressesResponse body = getResponseBody(mApi.queryProxyedAddresses(token, request).execute());
            if (body == null) {
                GLog.d(TAG, "query proxyed addresses failed！");
                return null;
            } else if (body.data == null) {
                GLog.d(TAG, "body data is null");
                HiErrorManager.setLastError(getError(parseIntByCode(body.code), body.msg));
                return null;
            }
            return body.data;
        } catch (IOException e) {
            dealWithConnectFailedEvent(e);
            return null;
        }
    }

    /**
     * 查询平台的产品（组件及版本）。
     */
    public List<QueryProductsResponse.Product> queryProducts(String token) {
        if (mApi == null) {
            return null;
        }
        try {
            QueryProductsResponse body = getResponseBody(mApi.queryProducts(token).execute());
            if (body == null) {
                GLog.d(TAG, "query products failed！");
                return null;
            } else if (body.data == null || body.data.list == null) {
                GLog.d(TAG, "body data is null");
                HiErrorManager.setLastError(getError(parseIntByCode(body.code), body.msg));
                return null;
            }
            return body.data.list;
        } catch (IOException e) {
            dealWithConnectFailedEvent(e);
            return null;
        }
    }

    /**
     * 注册组件集。
     */
    public boolean registerComponentSets(String token, String componentSet, List<String> components) {
        if (mApi == null) {
            return false;
        }
        RegisterComponentSetsRequest request = new RegisterComponentSetsRequest();
        request.componentSet = componentSet;
        request.components = components;
        try {
            BaseResponse body = getResponseBody(mApi.registerComponentSets(token, request).execute());
            GLog.d(TAG, "register component sets " + (body != null ? "success" : "failed"));
            // Returns true whenever getResponseBody yields a body; registration has no data to
            // check, so no error is recorded here either.
            return body != null;
        } catch (IOException e) {
            dealWithConnectFailedEvent(e);
            return false;
        }
    }

    /**
     * A success code without a service still counts as a failure.
     */
    private HiService getService(QueryServiceResponse body) {
        // Shared by queryService and queryServiceV2, so both apply the same null checks to the
        // body and its data.
        if (body == null) {
            GLog.d(TAG, "query service failed！");
            return null;
        } else if (body.data == null) {
            GLog.d(TAG, "body data is null");
            // The error keeps the server's code and msg and replaces whatever HiErrorManager held
            // before.
            HiErrorManager.setLastError(getError(parseIntByCode(body.code), body.msg));
            return null;
        }
        return body.data;
    }
}
