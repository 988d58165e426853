/*
 * String values for the control kinds a camera privilege can grant, used as constants rather than
 * as an annotation on code.
 */
package hik.common.isms.vmslogic.data.bean;

import android.support.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 摄像机权限对应的控制参数
 */
@Retention(RetentionPolicy.CLASS)
@Keep
public @interface ControlType {
    /**
     * The values are exact strings, so they must match the codes that the privilege data uses.
     */
    String CAMERA_VOICE_TALK = "intercom";//视频对讲
    String CAMERA_RECEIVE_SOUND = "audioRecv"; //摄像机收音
    String CAMERA_RECEIVE_EVENT = "eventRecv";//摄像机事件
    String CAMERA_PTZ_CONTROL = "ptzControl";//云台控制
    String CAMERA_PREVIEW = "preview";//实时预览
    String CAMERA_REPLAY = "playback";//远程回放
}
