/*
 * Stores boolean settings and first-show flags in a SharedPreferences object obtained from the
 * module framework. A holder class creates the single instance on the first getIns call, and that
 * instance keeps the same preferences object from then on. Each getter reads its key with a fixed
 * default. Each setter writes with apply(), which updates memory at once and writes to disk in the
 * background. After clear, every getter returns its default again.
 */
package hik.bussiness.isms.vmsphone;

import android.content.SharedPreferences;
import android.text.TextUtils;

import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.manager.HiModuleManager;

public class VMSInfoCache {
    private SharedPreferences sp;

    private VMSInfoCache() {
        // Runs once, when the holder class initializes.
        sp = HiModuleManager.getInstance().getCurrentModuleSharePreference(HiFrameworkApplication.getInstance());
    }

    public static VMSInfoCache getIns() {
        return InfoCacheHolder.sInstance;
    }

    /**
     * Readers of this same SharedPreferences see the cleared state immediately, even though the
     * disk write finishes later.
     */
    public void clear() {
        sp.edit().clear().apply();
    }


    /**
     * The JVM initializes this holder, and so builds sInstance, only on first access from getIns,
     * and only once.
     */
    private static class InfoCacheHolder {
        private static final VMSInfoCache sInstance = new VMSInfoCache();
    }

    /**
     * Saved values live under these key strings, so editing a string makes earlier stored values
     * unreachable.
     */
    private static final String IS_HARD_DECODE = "is_decode";

    private static final String EZVIZ_DIRECT_PREVIEW = "ezviz_direct_preview";
    private static final String EZVIZ_DIRECT_PLAYBACK = "ezviz_direct_playback";

    private static final String VIDEO_FLOW_WINDOW = "video_flow";
    private static final String INTELLIGENT_DETECTION = "intelligent_detection";
    private static final String DEVICE_DIRECTLY_CONNECT = "device_directly_connect";

    private static final String IS_RESOURCE_RIGHT_FIRST_SHOW = "is_resource_right_first_show";
    private static final String IS_RESOURCE_LEFT_FIRST_SHOW = "is_resource_left_first_show";
    private static final String IS_PTZ_GESTURE_CONTROL_FIRST_SHOW = "is_ptz_gesture_control_first_show";

    /**
     * Decode and device-direct-connect default to false. Every other flag here defaults to true
     * when it has never been written.
     */
    public boolean isDecode() {
        return sp.getBoolean(IS_HARD_DECODE, false);
    }

    public void setDecode(boolean isDecode) {
        sp.edit().putBoolean(IS_HARD_DECODE, isDecode).apply();
    }

    public boolean getEzvizDirectPreview() {
        return sp.getBoolean(EZVIZ_DIRECT_PREVIEW, true);
    }

    public void setEzvizDirectPreview(boolean ezviz_direct_preview) {
        sp.edit().putBoolean(EZVIZ_DIRECT_PREVIEW, ezviz_direct_preview).apply();
    }

    public void setEzvizDirectPlayback(boolean ezviz_direct_playback) {
        sp.edit().putBoolean(EZVIZ_DIRECT_PLAYBACK, ezviz_direct_playback).apply();
    }

    public boolean getEzvizDirectPlayback() {
        return sp.getBoolean(EZVIZ_DIRECT_PLAYBACK, true);
    }

    public boolean getVideoFlowWindow() {
        return sp.getBoolean(VIDEO_FLOW_WINDOW, true);
    }

    public void setVideoFlowWindow(boolean videoFlowWindow) {
        sp.edit().putBoolean(VIDEO_FLOW_WINDOW, videoFlowWindow).apply();
    }

    public boolean getIntelligentDetection() {
        return sp.getBoolean(INTELLIGENT_DETECTION, true);
    }

    public void setIntelligentDetection(boolean intelligentDetection) {
        sp.edit().putBoolean(INTELLIGENT_DETECTION, intelligentDetection).apply();
    }

    public boolean getDeviceDirectlyConnect() {
        return sp.getBoolean(DEVICE_DIRECTLY_CONNECT, false);
    }

    public void setDeviceDirectlyConnect(boolean deviceDirectlyConnect) {
        sp.edit().putBoolean(DEVICE_DIRECTLY_CONNECT, deviceDirectlyConnect).apply();
    }

    public boolean isResourceRightFirstShow() {
        return sp.getBoolean(IS_RESOURCE_RIGHT_FIRST_SHOW, true);
    }

    public void setResourceRightFirstShow(boolean isFirst) {
        sp.edit().putBoolean(IS_RESOURCE_RIGHT_FIRST_SHOW, isFirst).apply();
    }

    public boolean isResourceLeftFirstShow() {
        return sp.getBoolean(IS_RESOURCE_LEFT_FIRST_SHOW, true);
    }

    public void setResourceLeftFirstShow(boolean isFirst) {
        sp.edit().putBoolean(IS_RESOURCE_LEFT_FIRST_SHOW, isFirst).apply();
    }

    public boolean isPtzGestureControlFirstShow() {
        return sp.getBoolean(IS_PTZ_GESTURE_CONTROL_FIRST_SHOW, true);
    }

    public void setPtzGestureControlFirshShow(boolean isFirst) {
        sp.edit().putBoolean(IS_PTZ_GESTURE_CONTROL_FIRST_SHOW, isFirst).apply();
    }


    // 收藏数据是否已刷新的标记，预览与回放分开记录
    private static final String IS_REFRESH_PREVIEW_COLLECT_DATA_FOR_V1_0_0 = "is_refresh_preview_collect_data_for_v1_0_0";
    private static final String IS_REFRESH_PLAYBACK_COLLECT_DATA_FOR_V1_0_0 = "is_refresh_playback_collect_data_for_v1_0_0";

    /**
     * Any type other than "preview", including null or an unknown string, reads the playback key.
     */
    public boolean isRefreshCollectDataForV1(String resourceType) {
        if (TextUtils.equals("preview", resourceType)) {
            return sp.getBoolean(IS_REFRESH_PREVIEW_COLLECT_DATA_FOR_V1_0_0, false);
        } else {
            return sp.getBoolean(IS_REFRESH_PLAYBACK_COLLECT_DATA_FOR_V1_0_0, false);
        }
    }

    /**
     * Only ever sets the flag to true. Within this class, only clear() resets it.
     */
    public void setIsRefreshCollectDataForV1(String resourceType){
        if (TextUtils.equals("preview", resourceType)) {
            sp.edit().putBoolean(IS_REFRESH_PREVIEW_COLLECT_DATA_FOR_V1_0_0, true).apply();
        } else {
            sp.edit().putBoolean(IS_REFRESH_PLAYBACK_COLLECT_DATA_FOR_V1_0_0, true).apply();
        }
    }
}
