package hik.business.ga.message.network;

import android.text.TextUtils;

import hik.business.ga.common.bean.BaseServer;
import hik.business.ga.common.net.retrofit.RetrofitCreateHelper;

/**
 * Retrofit services of the message module, built with RetrofitCreateHelper over http:
 * the platform's alarm service at the login address (BaseServer), the storage management service
 * on port 6011 of the same host, or any given address.
 */
public class RetrofitHelper {

    /**
     * Port of the storage management service (pools, best picture node).
     */
    public static final String STORAGE_PORT = "6011";

    private RetrofitHelper() {
    }

    /**
     * The platform at the address the user logged in to, e.g. "http://10.0.0.1:443/".
     */
    public static <T> T createJsonApi(Class<T> clazz) {
        String address = TextUtils.isEmpty(BaseServer.SERVER_PORT) ? BaseServer.SERVER_IP
                : BaseServer.SERVER_IP + ":" + BaseServer.SERVER_PORT;
        return RetrofitCreateHelper.createJsonApi(address, clazz);
    }

    /**
     * The storage management service, "http://<login address>:6011/", JSON answers.
     */
    public static <T> T createAswJsonApi(Class<T> clazz) {
        return RetrofitCreateHelper.createJsonApi(BaseServer.SERVER_IP + ":" + STORAGE_PORT, clazz);
    }

    /**
     * A service with XML answers at the given address, e.g. "10.0.0.1:6201".
     */
    public static <T> T createXmlApi(String url, Class<T> clazz) {
        return RetrofitCreateHelper.createXmlApi(url, clazz);
    }
}
