package hik.common.isms.player.bean;

import android.support.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 倍速
 */
@Retention(RetentionPolicy.CLASS)
@Keep
@PlayerIntDef({PlaybackSpeed.NORMAL, PlaybackSpeed.QUARTER, PlaybackSpeed.HALF, PlaybackSpeed.DOUBLE, PlaybackSpeed.FOUR})
public @interface PlaybackSpeed {
    /**
     * 正常
     */
    int NORMAL = 0;
    /**
     * 1/4
     */
    int QUARTER = -2;
    /**
     * 1/2
     */
    int HALF = -1;
    /**
     * 2 倍
     */
    int DOUBLE = 1;
    /**
     * 4倍
     */
    int FOUR = 2;
}
