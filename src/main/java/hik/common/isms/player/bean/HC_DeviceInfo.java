package hik.common.isms.player.bean;

import android.support.annotation.Keep;

/**
 * 海康设备信息
 */
@Keep
public class HC_DeviceInfo {
    /**
     * 设备用户名
     */
    public String deviceUsername;
    /**
     * 设备密码
     */
    public String devicePassword;
    /**
     * 设备IP
     */
    public String deviceIp;
    /**
     * 设备端口号
     */
    public int devicePort;
    /**
     * 码流类型
     */
    public StreamType streamType = StreamType.SUB_STREAM_STANDARD;
    /**
     * 通道号
     */
    public int channelNum;
}
