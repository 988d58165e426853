/*
 * Holds constants shared by the video logic: a page size, a camera relation code, camera type
 * codes, TCP/UDP transport codes, decode-library tags and the preview/playback business types. The
 * nested BLOG interface holds dotted module, action, detail and target keys plus plain labels used
 * when writing operation logs for preview and playback.
 */
package hik.common.isms.vmslogic;

/**
 * Every field of an interface is implicitly public, static and final, so these values are read by
 * name without any instance.
 */
public interface VMSConstants {
    int PAGE_SIZE = 50;

    /**
     * 联网点下级监控点关系复合类型：联网点下所有监控点均下挂设备
     **/
    int CAMERA_CASCADE = 1;

    /**
     * 监控点类型，0:枪机,1:半球,2:快球,3:云台枪机
     **/
    int TYPE_BOX_CAMERA = 0;
    /**
     * The four camera type codes follow the numbering in the comment above, 0 through 3, so a type
     * value outside 0..3 matches none of them.
     */
    int TYPE_DOME_CAMERA = 1;
    int TYPE_SPEED_DOME_CAMERA = 2;
    int TYPE_PTZ_BOX_CAMERA = 3;

    /**
     * TCP/UDP 传输方式
     */
    int VNSC_TRANSMODE_UDP = 0;
    int VNSC_TRANSMODE_TCP = 1;

    /**
     *  解码库类型标识
     */
    String DECODE_TAG_HIK = "hikvision";
    String DECODE_TAG_GA = "ga_h264";
    String DECODE_TAG_DAHUA = "dahua";
    String DECODE_TAG_ONVIF = "onvif_net";
    String DECODE_EZVIZ_REG = "ezviz_net";

    /**
     * 业务类型
     */
    String CONTROL_TYPE_PREVIEW = "preview";
    /**
     * The two business types are the plain strings preview and playback, the same text as
     * PREVIEW_TAG and PLAYBACK_TAG below.
     */
    String CONTROL_TYPE_PLAYBACK = "playback";

    /**
     * Members of this nested interface are also implicitly public static final; values shaped like
     * log.*.displayName or log.actionMessageId.*.message are dotted identifiers, while values such
     * as Direct Liveview or Up are readable text.
     */
    interface BLOG {
        /**
         * 预览模块
         */
        String PREVIEW_MODULE = "log.moduleid.preview.displayName";
        String PREVIEW_TAG = "preview";
        // 直播类型
        String PREVIEW_DIRECT_TYPE = "Direct Liveview";
        String PREVIEW_MEDIA_TYPE = "Media Liveview";
        // 预览操作
        String ACTION_START_PREVIEW = "log.action.startPreview.displayName";
        String ACTION_STOP_PREVIEW = "log.action.stopPreview.displayName";
        String ACTION_SWITCH_STREAM = "log.action.switchStream.displayName";
        String ACTION_START_TALK = "log.action.startTalk.displayName";
        String ACTION_STOP_TALK = "log.action.stopTalk.displayName";
        String ACTION_START_RECORD = "log.action.startLocalRecord.displayName";
        String ACTION_STOP_RECORD = "log.action.stopLocalRecord.displayName";
        String ACTION_CAPTURE = "log.action.localCapturePicture.displayName";
        String ACTION_ZOOM_IN = "log.action.zoomIn.displayName";
        String ACTION_ZOOM_OUT = "log.action.zoomOut.displayName";
        String ACTION_CONTROL_PTZ = "log.action.controlPtz.displayName";
        String ACTION_SET_PRESET = "log.action.setPresetPoint.displayName";
        String ACTION_INVOKE_PRESET = "log.action.invokePresetPoint.displayName";
        String ACTION_ZOOM_IN_3D = "log.action.zoomIn3D.displayName";
        String ACTION_ZOOM_OUT_FOCAL = "log.action.zoomOutFocalPoint.displayName";
        String ACTION_ZOOM_IN_FOCAL = "log.action.zoomInFocalPoint.displayName";
        String ACTION_START_AUTO_SCAN = "log.action.startAutoScan.displayName";
        String ACTION_STOP_AUTO_SCAN = "log.action.stopAutoScan.displayName";
        String ACTION_ZOOM_IN_DIGITAL = "log.action.zoomInDigital.displayName";
        String ACTION_ENLARGE_APERTURE = "log.action.enlargeAperture.displayName";
        String ACTION_NARROW_APERTURE = "log.action.narrowAperture.displayName";
        // 操作详情ID
        String ACTION_DIRECT_PREVIEW_DETAIL_ID = "log.actionMessageId.vms_preview_direct_preview_detail.message";
        String ACTION_MEDIA_PREVIEW_DETAIL_ID = "log.actionMessageId.vms_preview_media_preview_detail.message";
        String ACTION_STOP_PREVIEW_RECORD_DETAIL_ID = "log.actionMessageId.vms_preview_stop_local_record_detail.message";
        String ACTION_STOP_PLAYBACK_RECORD_DETAIL_ID = "log.actionMessageId.vms_preview_stop_local_record_detail.message";
        String ACTION_SWITCH_TO_MAIN_STREAM_DETAIL_ID = "log.actionMessageId.vms_preview_switch_to_main_stream_detail.message";
        String ACTION_SWITCH_TO_SUB_STREAM_DETAIL_ID = "log.actionMessageId.vms_preview_switch_to_sub_stream_detail.message";
        String ACTION_PREVIEW_CAPTURE_DETAIL_ID = "log.actionMessageId.vms_preview_local_capture_pic_detail.message";
        String ACTION_CONTROL_PTZ_DETAIL_ID = "log.actionMessageId.vms_preview_control_ptz_detail.message";
        /**
         * Eight direction labels for PTZ logging; diagonal labels put the vertical word first, so
         * LEFT_UP is Up Left and RIGHT_DOWN is Down Right.
         */
        String ACTION_PTZ_UP = "Up";
        String ACTION_PTZ_DOWN = "Down";
        String ACTION_PTZ_LEFT = "Left";
        String ACTION_PTZ_RIGHT = "Right";
        String ACTION_PTZ_LEFT_UP = "Up Left";
        String ACTION_PTZ_LEFT_DOWN = "Down Left";
        String ACTION_PTZ_RIGHT_UP = "Up Right";
        String ACTION_PTZ_RIGHT_DOWN = "Down Right";

        /**
         * 回放模块
         */
        String PLAYBACK_MODULE = "log.moduleid.playback.displayName";
        String PLAYBACK_TAG = "playback";
        // 录像类型
        String RECORD_DEVICE = "Device";
        String RECORD_CENTER = "Center Storage";
        String RECORD_CVR = "CVR";
        /**
         * RECORD_CLOUD's text is CVM, not a word matching the constant's name.
         */
        String RECORD_CLOUD = "CVM";  // 云存储录像文件

        // 录像类型 0.中心存储 1.设备 3.CVR存储 6.云存储
        int RECORD_STYLE_DEVICE = 1;
        int RECORD_STYLE_CENTER = 0;
        int RECORD_STYLE_CVR = 3;
        int RECORD_STYLE_CLOUD = 6;

        // 回放操作
        String ACTION_START_PLAYBACK = "log.action.startPlayback.displayName";
        String ACTION_STOP_PLAYBACK = "log.action.stopPlayback.displayName";
        String ACTION_MULTI_SPEED = "log.action.MultiSpeedPlayback.displayName";
        // 操作详情ID
        String ACTION_PLAYBACK_CENTRAL_DETAIL_ID = "log.actionMessageId.vms_playback_central_storage_detail.message";
        String ACTION_PLAYBACK_DEVICE_DETAIL_ID = "log.actionMessageId.vms_playback_device_storage_detail.message";
        /**
         * The CAPTURE constants point at keys ending in _2, distinct from the plain central and
         * device detail keys just above them.
         */
        String ACTION_PLAYBACK_CAPTURE_CENTRAL_DETAIL_ID = "log.actionMessageId.vms_playback_central_storage_detail_2.message";
        String ACTION_PLAYBACK_CAPTURE_DEVICE_DETAIL_ID = "log.actionMessageId.vms_playback_device_storage_detail_2.message";
        String ACTION_MULTI_SPEED_DETAIL_ID = "log.actionMessageId.vms_playback_multi_speed_playback_detail.message";

        /**
         * 日志目标项
         */
        String TYPE_CAMERA = "log.objectType.camera.displayName";
    }
}
