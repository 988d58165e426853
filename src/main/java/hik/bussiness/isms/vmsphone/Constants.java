/*
 * Shared constant values for the module: a hide timeout, record-storage codes, page sizes, bundle
 * argument keys, fragment tags, camera status codes, and a nested group of integer event codes.
 * Extending VMSConstants makes that interface's members reachable through this one too.
 */
package hik.bussiness.isms.vmsphone;

import android.support.annotation.Keep;

import hik.common.isms.vmslogic.VMSConstants;

@Keep
public interface Constants extends VMSConstants {

    /**
     * HiModuleInfo$$HiProxy.getModuleName returns the same literal on its own, so a change here
     * must be repeated there.
     */
    String VMS_MODULE_NAME = "b-isms-vmsphone";
    // 状态相关
    int HIDE_TIMEOUT_IN_MS = 10 * 1000;

    // 录像存储位置
    int RECORD_STYLE_CENTER = 0;
    int RECORD_STYLE_DEVICE = 1;
    int RECORD_STYLE_CLOUD = 6;

    // 滑动方向
    String KEY_SWIPE_DIRECTION_RIGHT = "swipe_direction";
    // 预置点最大数量
    int MAX_PRESET_COUNT = 0xFF;
    // 收藏主界面页数大小
    int COLLECT_PAGE_SIZE = 116;
    // 收藏预览界面页数大小
    int COLLECT_SELECT_PAGE_SIZE = 16;

    String COUNTY_CN = "cn";
    String LANGUAGE_ZH = "zh";

    /**
     * These menu names and the image names below match the literals registered in
     * HiModuleInfo$$HiProxy and must be kept in step with them.
     */
    String MENU_NAME_PREVIEW = "vmsphone_preview";
    String MENU_NAME_PLAYBACK = "vmsphone_replay";

    String MENU_IMAGE_PREVIEW = "isms_video_menu_image_preview";
    String MENU_IMAGE_PLAYBACK = "isms_video_menu_image_playback";

    String ROOT_COLLECT_PARENT = "root_collect_parent";

    /**
     * Bundle keys that ErrorNoteFragment.newInstance writes and onCreate reads back.
     */
    String ARGS_FRAGMENT_ERROR_NOTES = "args_fragment_error_notes";
    String ARGS_FRAGMENT_RESOURCE_TYPE = "args_fragment_resource_type";
    String ARGS_FRAGMENT_MULTI_SELECT = "args_fragment_multi_select";

    String FRAGMENT_PREVIEW = "fragment_preview";
    String FRAGMENT_PLAYBACK = "fragment_playback";

    String ERROR_FRAGMENT_PREVIEW = "error_fragment_preview";
    String ERROR_FRAGMENT_PLAYBACK = "error_fragment_playback";

    String LOG_EVENT_ONPAUSE = "onPause";

    int CAMERA_ONLINE = 1;
    int CAMERA_OFFLINE = 0;
    int CAMERA_UNKNOWN = -1;

    // 收藏树区域最大数目
    int COLLECT_REGION_MAX = 100;

    interface EventBus {

        // 通知刷新收藏
        int EVENT_REFRESH_COLLECT = 0x1005;
        int EVENT_SHOW_COLLECT = 0x1003;
        int EVENT_PLAY_SINGLE = 0x2001;
        int EVENT_PLAY_MULTI = 0x2002;
        int EVENT_RESOURCE_VIEW_PREVIEW = 0x2003;
        int EVENT_RESOURCE_VIEW_PLAYBACK = 0x2004;
    }

}
