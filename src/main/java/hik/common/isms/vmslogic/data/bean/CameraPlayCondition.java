/*
 * A mutable set of flags that tells playback code what to check and enable for a camera: the
 * privilege check, hardware decoding, smart detection, direct device connection and direct cloud
 * preview or playback.
 */
package hik.common.isms.vmslogic.data.bean;

import android.support.annotation.Keep;

@Keep
public class CameraPlayCondition {
    public boolean checkResourcePrivilege = false;//是否需要判断资源权限
    public boolean openHardDecode = false;//是否需要硬解码
    public boolean showSmartDetect = false;//是否需要智能分析

    /**
     * The two cloud flags below are never set by any constructor, so callers must assign these
     * public fields directly.
     */
    public boolean deviceDirectlyConnect = false; // 是否支持直连设备
    public boolean ezvizDirectPreview = false; //是否直连萤石云预览
    public boolean ezvizDirectPlayback = false; // 是否直连萤石云回放

    /**
     * Every flag other than the privilege check keeps its false default.
     */
    public CameraPlayCondition(boolean check) {
        checkResourcePrivilege = check;
    }

    public CameraPlayCondition(boolean check, boolean hardDecode, boolean showSmartDetect) {
        checkResourcePrivilege = check;
        openHardDecode = hardDecode;
        this.showSmartDetect = showSmartDetect;
    }

    /**
     * Only the two direct-cloud flags stay false with this constructor.
     */
    public CameraPlayCondition(boolean check, boolean hardDecode, boolean showSmartDetect, boolean directlyConnectDevice) {
        this.checkResourcePrivilege = check;
        this.openHardDecode = hardDecode;
        this.showSmartDetect = showSmartDetect;
        this.deviceDirectlyConnect = directlyConnectDevice;
    }


}
