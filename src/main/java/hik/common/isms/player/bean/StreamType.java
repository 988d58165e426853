/*
 * Enumerates stream quality choices, each carrying a fixed int code from 0 to 3 in the public
 * stream field.
 */
package hik.common.isms.player.bean;

import android.support.annotation.Keep;

/**
 * 码流类型枚举类定义
 */
@Keep
public enum StreamType {
    /**
     * 主码流
     */
    MAIN_STREAM_HIGH(0),
    /**
     * 子码流 标清
     */
    SUB_STREAM_STANDARD(1),
    /**
     * 子码流，流畅
     */
    SUB_STREAM_LOW(2),
    /**
     * 超清
     */
    STREAM_SUPER_CLEAR(3);
    /**
     * 赋值的码流类型
     */
    public int stream;

    StreamType(int value) {
        // Stores the code unchanged.
        this.stream = value;
    }

}
