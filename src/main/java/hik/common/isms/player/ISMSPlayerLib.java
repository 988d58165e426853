package hik.common.isms.player;

import android.app.Application;
import android.support.annotation.Keep;

import com.hikvision.netsdk.HCNetSDK;
import com.videogo.openapi.EZOpenSDK;

import hik.common.isms.hpsclient.HPSClient;

/**
 * 流媒体对外库的操作对象
 *
 * </p> 流媒体对外库的全局的方法，需要初始化的时候调用，就可以初始化底层页面
 * 需要让用户对某些海康SDK的操作也可以有一定的控制
 */
@Keep
public class ISMSPlayerLib {
    /**
     * 初始化播放器方法
     * <p/>
     * 需要初始化的底层为海康播放库,以及布控组件
     *
     * @param debug 是否是debug模式
     */
    public static void init(boolean debug) {
        // 打开布控组件
        HPSClient.getIns().initLib(debug);
        // 初始化海康播放库
        HCNetSDK.getInstance().NET_DVR_Init();
        // 设置SDK日志等级
        HCNetSDK.getInstance().NET_DVR_SetLogToFile(debug ? 2 : 0, null, true);
    }

    /**
     * 萤石初始化方式
     *
     * @param appKey      在萤石开放平台创建应用，即可申请appKey
     */
    public static void initEZ(Application application, String appKey) {
        // init never touches EZOpenSDK, so this must also be called before using EZ devices; the
        // application and appKey go straight to EZOpenSDK.initLib.
        EZOpenSDK.initLib(application, appKey);
    }

    /**
     * 打开萤石的log
     *
     * @param enable 是否允许log打出
     */
    public static void setPrintEZ(boolean enable) {
        // This only switches EZOpenSDK logging; the debug flag of init sets HCNetSDK and HPSClient
        // logging instead.
        EZOpenSDK.showSDKLog(enable);
    }

}
