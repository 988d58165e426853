/*
 * Holds the logged-in account and does its server work: applying for CTs, keep-alive and logout
 * through CAS, and service, proxy-address, product and component-set calls through the core
 * server. Each server call first takes the account through getLoginAccount, then a cached or new
 * CT from requestClientToken. The API objects are then built lazily from the account's addresses.
 * setAccountInfo drops the cached CTs, the component versions and the API objects. A daemon
 * scheduler runs the periodic keep-alive and the background component-set registrations, and a
 * keep-alive that renews the CTGT clears the cached CTs.
 */
package hik.common.hi.core.server.client.main.business;

import android.text.TextUtils;

import com.gxlog.GLog;

import hik.common.hi.core.server.client.main.entity.HiAccount;
import hik.common.hi.core.server.client.main.entity.HiService;
import hik.common.hi.core.server.client.main.entity.response.QueryProductsResponse;
import hik.common.hi.core.server.client.main.protocol.HiCasServiceApiImpl;
import hik.common.hi.core.server.client.main.protocol.HiCoreServiceApiImpl;
import hik.common.hi.core.server.client.main.protocol.IHiLogoutListener;
import hik.common.hi.framework.manager.HiErrorManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 平台客户端：登录账户、CT 申请、服务查询、保活、注销。
 * <p>
 * The account comes from the login (setAccountInfo). Calls that talk to the server block until it
 * answers, so they must not run on the main thread; a failure gives null or false and leaves the
 * reason in HiErrorManager.
 */
public class HiCoreServerClient {

    private static final String TAG = "HiCoreServerClient";

    /**
     * Domain and code that getLoginAccount records in HiErrorManager when there is no logged-in
     * account.
     */
    private static final String ERROR_DOMAIN = "hi.core.server";

    /**
     * 未登录或保活已失效
     */
    private static final int ERROR_NOT_KEEP_ALIVE = 0x2002;

    /**
     * 保活周期，单位：s
     */
    private static final long KEEP_ALIVE_PERIOD = 60;

    /**
     * CT 类型：客户端自用 / 交给其他服务使用
     */
    private static final int TOKEN_TYPE_CLIENT = 0;
    /**
     * Both the type sent to applyCT and the key into mTokens.
     */
    private static final int TOKEN_TYPE_SHARED = 1;

    private static volatile HiCoreServerClient sInstance;

    /**
     * Volatile so getAccountInfo, keepAlive and getLoginAccount read it without the lock.
     */
    private volatile HiAccount mAccount;

    /**
     * Built on first use by getCasApi and reset by setAccountInfo, both under this object's lock.
     */
    private HiCasServiceApiImpl mCasApi;

    private HiCoreServiceApiImpl mCoreApi;

    /**
     * CT without content, per type. Valid as long as the CTGT it was applied with.
     */
    private final Map<Integer, String> mTokens = new ConcurrentHashMap<>();

    /**
     * 组件版本，来自平台产品列表
     */
    private final Map<String, String> mComponentVersions = new ConcurrentHashMap<>();

    /**
     * A set, so registering the same component set twice keeps one entry. setAccountInfo does not
     * clear it.
     */
    private final CopyOnWriteArraySet<String> mComponentSets = new CopyOnWriteArraySet<>();

    /**
     * Copy-on-write, so logout can iterate while a listener registers.
     */
    private final List<IHiLogoutListener> mLogoutListeners = new CopyOnWriteArrayList<>();

    /**
     * Runs the keep-alive and the component set registration off the caller's thread. Its thread
     * does not keep the process alive.
     */
    private final ScheduledExecutorService mExecutor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, TAG);
            // A daemon thread, so a pending keep-alive does not hold the process open.
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Guarded by the lock held in startKeepAlive and stopKeepAlive.
     */
    private ScheduledFuture<?> mKeepAliveFuture;

    private HiCoreServerClient() {
    }

    public static HiCoreServerClient getInstance() {
        if (sInstance == null) {
            synchronized (HiCoreServerClient.class) {
                if (sInstance == null) {
                    sInstance = new HiCoreServerClient();
                }
            }
        }
        return sInstance;
    }

    /**
     * 当前账户，未登录或已注销时为 null。
     */
    public HiAccount getAccountInfo() {
        return mAccount;
    }

    /**
     * 设置登录账户。Tokens, component versions and server connections of the previous account are
     * dropped.
     */
    public synchronized void setAccountInfo(HiAccount account) {
        mAccount = account;
        // Nulling these makes the next getCasApi or getCoreApi build from the new account's
        // addresses.
        mCasApi = null;
        mCoreApi = null;
        mTokens.clear();
        mComponentVersions.clear();
    }

    /**
     * 申请 CT。
     *
     * @param refresh 为 true 时不使用缓存的 CT
     * @param shared  为 true 时申请交给其他服务使用的 CT
     * @return CT，失败返回 null
     */
    public String requestClientToken(boolean refresh, boolean shared) {
        return requestClientToken(refresh, shared, null);
    }

    /**
     * 申请 CT，content 不为空时 CT 与 content 绑定（不缓存）。
     */
    public String requestClientToken(boolean refresh, boolean shared, String content) {
        HiAccount account = getLoginAccount();
        if (account == null) {
            return null;
        }
        int type = shared ? TOKEN_TYPE_SHARED : TOKEN_TYPE_CLIENT;
        // Only a plain CT that is not being refreshed comes from the cache. Example: two calls
        // with (false, false) make one applyCT request, and the second returns mTokens.get(0).
        if (content == null && !refresh) {
            String token = mTokens.get(type);
            if (token != null) {
                return token;
            }
        }
        String token = getCasApi(account).applyCT(account.getCTGT(), account.getUserIndexCode(), type, content);
        // A CT bound to content is not cached, since it would be handed out for other contents. A
        // failed apply caches nothing.
        if (token != null && content == null) {
            mTokens.put(type, token);
        }
        return token;
    }

    /**
     * 按组件和服务类型查询服务。
     */
    public HiService queryService(String componentId, String serviceType) {
        HiAccount account = getLoginAccount();
        // Without a logged-in account this also returns null, so the null account never reaches
        // getCoreApi.
        String token = requestClientToken(false, false);
        if (token == null) {
            return null;
        }
        HiService service = getCoreApi(account).queryService(token, componentId, serviceType);
        fillComponentVersion(service, componentId);
        return service;
    }

    /**
     * 按当前线路查询服务。
     */
    public HiService queryServiceV2(String componentId, String serviceType) {
        HiAccount account = getLoginAccount();
        String token = requestClientToken(false, false);
        if (token == null) {
            return null;
        }
        // The account's multi-route id selects the line to query on.
        HiService service = getCoreApi(account).queryServiceV2(token, account.getMultiRouteId(), componentId, serviceType);
        fillComponentVersion(service, componentId);
        return service;
    }

    /**
     * 查询服务的代理地址（按当前线路），null 的条件不参与查询。
     */
    public List<HiService> queryProxyedAddresses(String componentId, String serviceType, String serviceIndexCode) {
        HiAccount account = getLoginAccount();
        String token = requestClientToken(false, false);
        if (token == null) {
            return null;
        }
        return getCoreApi(account).queryProxyedAddresses(token, account.getMultiRouteId(), componentId,
                serviceType, serviceIndexCode);
    }

    /**
     * 查询平台的产品，记下各组件的版本。
     *
     * @return 是否成功
     */
    public boolean queryProducts() {
        HiAccount account = getLoginAccount();
        String token = requestClientToken(false, false);
        if (token == null) {
            return false;
        }
        List<QueryProductsResponse.Product> products = getCoreApi(account).queryProducts(token);
        // On failure the versions already stored stay as they were.
        if (products == null) {
            return false;
        }
        for (QueryProductsResponse.Product product : products) {
            // When a componentId appears twice, the later product's version wins.
            mComponentVersions.put(product.componentId, product.componentVersion);
        }
        return true;
    }

    /**
     * 开始保活：每个周期用 CTGT 向 CAS 保活一次。A running keep-alive is restarted.
     */
    public synchronized void startKeepAlive() {
        // Stopping first keeps only one schedule running. The first keep-alive comes after 60 s,
        // then 60 s after each one ends.
        stopKeepAlive();
        mKeepAliveFuture = mExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                keepAlive();
            }
        }, KEEP_ALIVE_PERIOD, KEEP_ALIVE_PERIOD, TimeUnit.SECONDS);
    }

    /**
     * 注销：停止保活，向 CAS 注销 CTGT，清除账户。Listeners hear of it before and after.
     *
     * @return CAS 是否注销成功
     */
    public boolean logout() {
        // beforeLogout runs while the account is still set.
        for (IHiLogoutListener listener : mLogoutListeners) {
            listener.beforeLogout();
        }
        stopKeepAlive();
        boolean result = false;
        HiAccount account = getLoginAccount();
        // Without a login the CAS call is skipped and the result is false, but the account is
        // still cleared and listeners are still told.
        if (account != null) {
            result = getCasApi(account).logout(account.getCTGT());
        }
        setAccountInfo(null);
        for (IHiLogoutListener listener : mLogoutListeners) {
            listener.logoutFinished();
        }
        return result;
    }

    /**
     * 注册组件集：记下组件集（推送注册时带上），并在后台向服务器注册其中的组件。
     */
    public void registerComponentSets(final String componentSet, final List<String> components) {
        // Recorded even when not logged in. The background registration then finds no CT and skips
        // the server call.
        mComponentSets.add(componentSet);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HiAccount account = getLoginAccount();
                String token = requestClientToken(false, false);
                if (token != null) {
                    getCoreApi(account).registerComponentSets(token, componentSet, components);
                }
            }
        });
    }

    /**
     * 已注册的组件集。
     */
    public String[] getComponentSets() {
        // Returns a snapshot array, so later registrations do not change it.
        return mComponentSets.toArray(new String[0]);
    }

    /**
     * 注册注销监听。
     */
    public void registerCoreServerClientEventListener(IHiLogoutListener listener) {
        // Adds the same listener only once.
        if (!mLogoutListeners.contains(listener)) {
            mLogoutListeners.add(listener);
        }
    }

    private synchronized void stopKeepAlive() {
        if (mKeepAliveFuture != null) {
            // cancel(false) lets a keep-alive that is already running finish.
            mKeepAliveFuture.cancel(false);
            mKeepAliveFuture = null;
        }
    }

    /**
     * A renewed CTGT makes the cached tokens stale.
     */
    private void keepAlive() {
        HiAccount account = mAccount;
        if (account == null || !account.isLogin()) {
            return;
        }
        String ctgt = account.getCTGT();
        // keepAlive takes the account itself. Comparing the CTGT read before the call with the
        // current one shows whether it was renewed.
        if (getCasApi(account).keepAlive(account)) {
            if (!TextUtils.equals(ctgt, account.getCTGT())) {
                mTokens.clear();
            }
        } else {
            // A failure is only logged, and the schedule keeps running.
            GLog.e(TAG, "keep alive failed");
        }
    }

    /**
     * The version comes from the product list, which is loaded again when it lacks the component.
     */
    private void fillComponentVersion(HiService service, String componentId) {
        if (service == null) {
            return;
        }
        // Example: when component "x" is missing, queryProducts runs once. If "x" is still
        // missing, the service gets a null version.
        if (!mComponentVersions.containsKey(componentId)) {
            queryProducts();
        }
        service.setComponentVersion(mComponentVersions.get(componentId));
    }

    private HiAccount getLoginAccount() {
        HiAccount account = mAccount;
        if (account == null || !account.isLogin()) {
            // Leaves the reason in HiErrorManager for callers that receive null or false.
            HiErrorManager.setLastError(ERROR_DOMAIN, ERROR_NOT_KEEP_ALIVE, "current not keepLive");
            return null;
        }
        return account;
    }

    /**
     * The connections belong to the current account; after an account change they are built anew.
     */
    private synchronized HiCasServiceApiImpl getCasApi(HiAccount account) {
        // The API object keeps the address of the account it was first built with until
        // setAccountInfo clears it.
        if (mCasApi == null) {
            mCasApi = new HiCasServiceApiImpl(account.getCasAddress());
        }
        return mCasApi;
    }

    private synchronized HiCoreServiceApiImpl getCoreApi(HiAccount account) {
        if (mCoreApi == null) {
            mCoreApi = new HiCoreServiceApiImpl(account.getCoreAddress());
        }
        return mCoreApi;
    }
}
