/*
 * Hands callers the UPMDataSource to use, building a new RemoteUPMDataSource on every call with no
 * caching.
 */
package hik.common.isms.upmservice;

import android.support.annotation.Keep;

/**
 * <p>
 * 描述：构造统一用户管理相关操作接口。
 */
@Keep
public class UPMDataSourceInjection {

    /**
     * 用户登录以及登录信息管理相关操作
     */
    public static UPMDataSource provideDataSourceFactory() {
        return new RemoteUPMDataSource();
    }
}
