/*
 * Resolves base URLs of platform services through the HiCoreServerClient singleton and gets client
 * tokens from the same client. Each address method returns a Single that does its work on the io
 * scheduler when subscribed. It first checks an in-memory cache keyed by service name joined with
 * its type. Only on a miss does it query the service, pick one address entry by port key and login
 * protocol, format scheme, IP, port and context path into a URL, and cache that URL. Component
 * versions seen in the generic, mps and mgc lookups go into a second map, and failed lookups end
 * the Single with HikApiException.
 */
package hik.common.isms.corewrapper.core;

import android.text.TextUtils;

import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiService;
import hik.common.hi.core.server.client.main.entity.HiServiceAddress;
import hik.common.hi.core.server.client.main.entity.HiServiceConfig;
import hik.common.hi.framework.manager.HiError;
import hik.common.hi.framework.manager.HiErrorManager;
import hik.common.isms.corewrapper.HikApiException;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.net.URI;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据源实现，外部可以继承实现getToken，getEncryptToken方法
 */

public class HikDataResource implements IDataSource {
    /**
     * Formatted URLs keyed by service name plus type, e.g. "mps" + "mps" gives "mpsmps". Nothing
     * here removes entries, so a resolved address is reused for the life of this instance. It is a
     * ConcurrentHashMap because subscriptions run on io-pool threads.
     */
    private final Map<String, String> mServiceAddressMap = new ConcurrentHashMap<>();
    /**
     * Component version per service name, filled only when the generic, mps and mgc lookups miss
     * the cache. ConcurrentHashMap rejects null values, so a service that reports no version makes
     * put throw, and the Single fails.
     */
    private final Map<String, String> mComponentVersionMap = new ConcurrentHashMap<>();

    @Override
    public String getToken() {
        return HiCoreServerClient.getInstance().requestClientToken(false, false);
    }

    @Override
    public String getEncryptToken(String data) {
        return HiCoreServerClient.getInstance().requestClientToken(false, false, data);
    }

    @Override
    public Single<String> getAddressObservable(final String serviceName, final String keepLiveType) {
        // The body runs at subscribe time, not when the Single is built, so each subscriber
        // re-reads the cache, and a subscription after a failure queries again.
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Exception {
                // A cached address is emitted without a query, so a hit does not refresh the
                // component version map.
                if (!TextUtils.isEmpty(getServiceAddress(serviceName + keepLiveType))) {
                    emitter.onSuccess(getServiceAddress(serviceName + keepLiveType));
                    return;
                }
                // Throws HikApiException when the service is missing or has no addresses;
                // Single.create turns the throw into onError, so nothing below runs.
                HiService hiService = checkQueryService(serviceName, keepLiveType);
                mComponentVersionMap.put(serviceName, hiService.getComponentVersion());
                // The context is the service's "@context" config value, or "/" + serviceName when
                // there is none.
                String context = getServiceContext(hiService.getServiceConfigs(), serviceName);
                String address = null;
                HiServiceAddress webAddress = getTargetServiceAddress(hiService.getServiceAddresses(), "webPort");
                if (webAddress != null) {
                    address = MessageFormat.format("{0}://{1}:{2}{3}/", webAddress.getNetProtocol(), webAddress.getIP(), String.valueOf(webAddress.getPort()), context);
                }
                // Empty only when no webPort entry was chosen; nothing is cached then, so the next
                // subscription queries again.
                if (!TextUtils.isEmpty(address)) {
                    putServiceAddress(serviceName + keepLiveType, address);
                    emitter.onSuccess(address);
                } else {
                    emitter.onError(new HikApiException(-1, "address is null "));
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Single<String> getLogAddressObservable() {
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Exception {
                // The fixed key "logservicelog" is "logservice" + "log", the same shape that
                // getAddressObservable would build for that pair.
                if (!TextUtils.isEmpty(getServiceAddress("logservicelog"))) {
                    emitter.onSuccess(getServiceAddress("logservicelog"));
                    return;
                }
                // Falls back to the "@bic" service when "logservice" has no addresses; no
                // component version is recorded for either.
                HiService hiService = checkQueryLogService();
                // The context name stays "logservice" even when the "@bic" fallback answered, so
                // without an "@context" config the path is "/logservice".
                String context = getServiceContext(hiService.getServiceConfigs(), "logservice");
                String address = null;
                HiServiceAddress webAddress = getTargetServiceAddress(hiService.getServiceAddresses(), "webPort");
                // Unlike the generic lookup, a "port" entry is accepted when no "webPort" entry is
                // chosen.
                if (webAddress == null) {
                    webAddress = getTargetServiceAddress(hiService.getServiceAddresses(), "port");
                }
                if (webAddress != null) {
                    address = MessageFormat.format("{0}://{1}:{2}{3}/", webAddress.getNetProtocol(), webAddress.getIP(), String.valueOf(webAddress.getPort()), context);
                }
                if (!TextUtils.isEmpty(address)) {
                    putServiceAddress("logservicelog", address);
                    emitter.onSuccess(address);
                } else {
                    emitter.onError(new HikApiException(-1, "address is null "));
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Single<String> getMpsAddressObservable() {
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Exception {
                if (!TextUtils.isEmpty(getServiceAddress("mpsmps"))) {
                    emitter.onSuccess(getServiceAddress("mpsmps"));
                    return;
                }
                HiService hiService = checkQueryService("mps", "mps");
                mComponentVersionMap.put("mps", hiService.getComponentVersion());
                String address = null;
                HiServiceAddress webAddress = getTargetServiceAddress(hiService.getServiceAddresses(), "websocketPort");
                if (webAddress != null) {
                    address = MessageFormat.format("{0}://{1}:{2}/mps/websocket", webAddress.getNetProtocol(), webAddress.getIP(), String.valueOf(webAddress.getPort()));
                }
                if (!TextUtils.isEmpty(address)) {
                    putServiceAddress("mpsmps", address);
                    emitter.onSuccess(address);
                } else {
                    emitter.onError(new HikApiException(-1, "address is null "));
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Single<String> getMgcAddressObservable() {
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Exception {
                if (!TextUtils.isEmpty(getServiceAddress("mgcmgc"))) {
                    emitter.onSuccess(getServiceAddress("mgcmgc"));
                    return;
                }
                HiService hiService = checkQueryService("mgc", "mgc");
                mComponentVersionMap.put("mgc", hiService.getComponentVersion());
                String context = getServiceContext(hiService.getServiceConfigs(), "mgc");
                String address = null;
                // The media address comes from the "rtspPort" entry, so the URL scheme is whatever
                // protocol that entry reports.
                HiServiceAddress webAddress = getTargetServiceAddress(hiService.getServiceAddresses(), "rtspPort");
                if (webAddress != null) {
                    address = MessageFormat.format("{0}://{1}:{2}{3}/", webAddress.getNetProtocol(), webAddress.getIP(), String.valueOf(webAddress.getPort()), context);
                }
                if (!TextUtils.isEmpty(address)) {
                    putServiceAddress("mgcmgc", address);
                    emitter.onSuccess(address);
                } else {
                    emitter.onError(new HikApiException(-1, "address is null "));
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Returns "" rather than calling into a missing account when no account info is available.
     */
    protected String userIndexCode() {
        if (HiCoreServerClient.getInstance().getAccountInfo() == null) {
            return "";
        }
        return HiCoreServerClient.getInstance().getAccountInfo().getUserIndexCode();
    }


    /**
     * "0" is the route id used when no account info exists.
     */
    protected String multiRouteId() {
        if (HiCoreServerClient.getInstance().getAccountInfo() == null) {
            return "0";
        }
        return HiCoreServerClient.getInstance().getAccountInfo().getMultiRouteId();
    }


    protected String loginAddress() {
        if (HiCoreServerClient.getInstance().getAccountInfo() == null) {
            return "";
        }
        return HiCoreServerClient.getInstance().getAccountInfo().getPlatformAddress();
    }


    protected String loginProtocol() {
        if (HiCoreServerClient.getInstance().getAccountInfo() == null) {
            return "https";
        }
        return TextUtils.isEmpty(loginAddress()) ? "https" : URI.create(loginAddress()).getScheme();
    }


    /**
     * Returns the value previously stored under the key, or null if there was none.
     */
    protected String putServiceAddress(String key, String value) {
        return mServiceAddressMap.put(key, value);
    }

    protected String getServiceAddress(String key) {
        return mServiceAddressMap.get(key);
    }

    /**
     * Null until a lookup for that service name has missed the cache and its query has returned a
     * service.
     */
    protected String getComponentVersion(String key) {
        return mComponentVersionMap.get(key);
    }

    /**
     * 校验服务有效性
     *
     * @param serviceName 服务名
     * @param keepLiveType 服务类型
     * @return 服务
     */
    protected HiService checkQueryService(String serviceName, String keepLiveType) {
        HiService service = queryService(serviceName, keepLiveType);
        if (service != null && service.getServiceAddresses() != null && !service.getServiceAddresses().isEmpty()) {
            return service;
        }
        // The framework's last recorded error supplies the code and message; 2002 is used only
        // when no error is recorded.
        HiError hiError = HiErrorManager.getLastError();
        if (hiError != null) {
            throw new HikApiException(hiError.getErrorCode(), hiError.getErrorMessage());
        } else {
            throw new HikApiException(2002, "current not keepLive");
        }
    }

    /**
     * 获取服务context
     *
     * @param configs     配置列表
     * @param serviceName 服务名
     * @return context
     */
    protected String getServiceContext(List<HiServiceConfig> configs, String serviceName) {
        // This default is kept when configs are null, empty or have no "@context" key. The first
        // "@context" entry wins, and its value is used as-is, with no slash added.
        String context = "/" + serviceName;
        if (configs != null && !configs.isEmpty()) {
            for (HiServiceConfig hiServiceConfig : configs) {
                if (TextUtils.equals("@context", hiServiceConfig.getKey())) {
                    context = hiServiceConfig.getValue();
                    break;
                }
            }
        }
        return context;
    }

    /**
     * 获取某个地址类型
     *
     * @param serviceAddresses 地址列表
     * @param addressType      地址类型
     * @return 地址
     */
    protected HiServiceAddress getTargetServiceAddress(List<HiServiceAddress> serviceAddresses, String addressType) {
        // A null or empty list, or an empty type, gives null straight away.
        if (serviceAddresses == null || serviceAddresses.isEmpty() || TextUtils.isEmpty(addressType)) {
            return null;
        }
        List<HiServiceAddress> addressList = new ArrayList<>();
        for (HiServiceAddress hiServiceAddress : serviceAddresses) {
            if (TextUtils.equals(addressType, hiServiceAddress.getKey())) {
                addressList.add(hiServiceAddress);
            }
        }
        if (addressList.isEmpty()) {
            return null;
        }
        // A single match is returned even if its protocol differs from the login protocol.
        if (addressList.size() == 1) {
            return addressList.get(0);
        }
        for (HiServiceAddress hiServiceAddress : addressList) {
            if (TextUtils.equals(loginProtocol(), hiServiceAddress.getNetProtocol())) {
                return hiServiceAddress;
            }
        }
        return null;
    }

    private HiService queryService(String serviceName, String keepLiveType) {
        return HiCoreServerClient.getInstance().queryServiceV2(serviceName, keepLiveType);
    }

    /**
     * Applies the same validity rule as checkQueryService to two service names in turn; the error
     * it raises reflects the framework's last error after the second query.
     */
    private HiService checkQueryLogService() {
        HiService service = queryService("logservice", "log");
        if (service == null || service.getServiceAddresses() == null || service.getServiceAddresses().isEmpty()) {
            service = queryService("@bic", "log");
            if (service == null || service.getServiceAddresses() == null || service.getServiceAddresses().isEmpty()) {
                HiError hiError = HiErrorManager.getLastError();
                if (hiError != null) {
                    throw new HikApiException(hiError.getErrorCode(), hiError.getErrorMessage());
                } else {
                    throw new HikApiException(2002, "current not keepLive");
                }
            }
        }
        return service;
    }
}
