package hik.common.isms.player.bean;

import android.support.annotation.Keep;

/**
 * 基本的E种设备的免控类
 */
@Keep
public class EZDeviceInfo {
    /**
     * 萤石云授权码
     */
    public String verifyCode;

    /**
     * 萤石云品牌序列号
     */
    public String deviceSerial;

    /**
     * 码流类型
     */
    public StreamType streamType = StreamType.SUB_STREAM_STANDARD;

    /**
     * 通道号
     */
    public int channelNum;
}
