/*
 * Declares the integer codes 0 through 7 for fisheye correction modes as constants of an
 * annotation type, and lists all eight in PlayerIntDef; CLASS retention keeps the annotation in
 * class files but not at runtime.
 */
package hik.common.isms.player.bean;

import android.support.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 相机矫正模式的枚举类
 */
@Retention(RetentionPolicy.CLASS)
@Keep
@PlayerIntDef({
        // This list must name every constant below, since a new mode added without an entry here
        // is left out of the PlayerIntDef set.
        CorrectType.FEC_CORRECT_PTZ,
        CorrectType.FEC_CORRECT_180,
        CorrectType.FEC_CORRECT_360,
        CorrectType.FEC_CORRECT_LAT,
        CorrectType.FEC_CORRECT_SEM,
        CorrectType.FEC_CORRECT_CYC,
        CorrectType.FEC_CORRECT_PLA,
        CorrectType.FEC_CORRECT_CYC_SPL
})
public @interface CorrectType {
    /**
     * 球机模式
     */
    int FEC_CORRECT_PTZ = 0;
    /**
     * 壁装 180
     */
    int FEC_CORRECT_180 = 1;
    /**
     * 顶装 360
     */
    int FEC_CORRECT_360 = 2;
    /**
     * 经纬展开
     */
    int FEC_CORRECT_LAT = 3;
    /**
     * 上下展开
     */
    int FEC_CORRECT_SEM = 4;
    /**
     * 圆形展开
     */
    int FEC_CORRECT_CYC = 5;
    /**
     * 四点模式
     */
    int FEC_CORRECT_PLA = 6;
    /**
     * 拼接模式
     */
    int FEC_CORRECT_CYC_SPL = 7;
}
