/*
 * Annotation whose int constants 1 to 4 tag kinds of string; CLASS retention hides it from runtime
 * reflection.
 */
package hik.common.isms.vmslogic.data.bean;

import android.support.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 字符串类型
 *
 */
@Keep
@Retention(RetentionPolicy.CLASS)
public @interface StringDataType {
    int CAMERA_INDEX_CODE = 1;
    int DEVICE_INDEX_CODE = 2;
    int DEVICE_DECODE_TAG = 3;
    int PLAY_URL_TAG = 4;
}
