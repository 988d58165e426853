package hik.common.isms.player.bean;

import android.support.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * PTZ控制类
 * <p>
 * 海康：支持控制和巡航
 * 萤石云：支持控制和预置
 */
@Keep
public class PTZCmd {

    /* 动作类型 */
    @Retention(RetentionPolicy.CLASS)
    @PlayerIntDef({ACTION_START, ACTION_END})
    public @interface Action {

    }

    /**
     * 开始动作
     */
    public static final int ACTION_START = 0;

    /**
     * 停止动作
     */
    public static final int ACTION_END = 1;

    /**
     * 巡航类型
     */
    @Retention(RetentionPolicy.CLASS)
    @PlayerIntDef({FILL_PRE_SEQ, SET_SEQ_DWELL, SET_SEQ_SPEED, CLE_PRE_SEQ, RUN_SEQ, STOP_SEQ})
    public @interface Cruise {

    }

    /**
     * 添加巡航点
     */
    public static final int FILL_PRE_SEQ = 30;

    /**
     * 设置巡航点停顿时间
     */
    public static final int SET_SEQ_DWELL = 31;

    /**
     * 设置巡航速度
     */
    public static final int SET_SEQ_SPEED = 32;

    /**
     * 删除一套巡航路径
     */
    public static final int CLE_PRE_SEQ = 33;

    /**
     * 开始巡航
     */
    public static final int RUN_SEQ = 37;

    /**
     * 停止巡航
     */
    public static final int STOP_SEQ = 38;

    /**
     * 默认PTZ速度
     */
    public static final int DEFAULT_PTZ_SPEED = 4;

    /**
     * 预置点类型
     */
    @Retention(RetentionPolicy.CLASS)
    @PlayerIntDef({CUSTOM_CMD_SET_PRESET, CUSTOM_CMD_CLE_PRESET, CUSTOM_CMD_GOTO_PRESET, CUSTOM_CMD_GET_PRESETS})
    public @interface Preset {

    }

    /**
     * 设置预置点
     */
    public static final int CUSTOM_CMD_SET_PRESET = 8;

    /**
     * 清除预置点
     */
    public static final int CUSTOM_CMD_CLE_PRESET = 9;

    /**
     * 调用预置点
     */
    public static final int CUSTOM_CMD_GOTO_PRESET = 39;

    /**
     * 获取该相机下预置点
     */
    public static final int CUSTOM_CMD_GET_PRESETS = 40;

    /* 控制类型 */
    @Retention(RetentionPolicy.CLASS)
    @PlayerIntDef({CUSTOM_CMD_INVALID, CUSTOM_CMD_UP, CUSTOM_CMD_DOWN, CUSTOM_CMD_LEFT,
            CUSTOM_CMD_RIGHT, CUSTOM_CMD_UP_LEFT, CUSTOM_CMD_DOWN_LEFT, CUSTOM_CMD_UP_RIGHT, CUSTOM_CMD_DOWN_RIGHT,
            CUSTOM_CMD_AUTO, CUSTOM_CMD_ZOOM_IN, CUSTOM_CMD_ZOOM_OUT, CUSTOM_CMD_FOCUS_NEAR, CUSTOM_CMD_FOCUS_FAR,
            CUSTOM_CMD_IRIS_UP, CUSTOM_CMD_IRIS_DOWN})
    public @interface Control {

    }

    /**
     * 无意义
     */
    public static final int CUSTOM_CMD_INVALID = -1;

    /**
     * 上
     */
    public static final int CUSTOM_CMD_UP = 21;

    /**
     * 下
     */
    public static final int CUSTOM_CMD_DOWN = 22;

    /**
     * 左
     */
    public static final int CUSTOM_CMD_LEFT = 23;

    /**
     * 右
     */
    public static final int CUSTOM_CMD_RIGHT = 24;

    /**
     * 左上
     */
    public static final int CUSTOM_CMD_UP_LEFT = 25;

    /**
     * 右上
     */
    public static final int CUSTOM_CMD_UP_RIGHT = 26;

    /**
     * 左下
     */
    public static final int CUSTOM_CMD_DOWN_LEFT = 27;

    /**
     * 右下
     */
    public static final int CUSTOM_CMD_DOWN_RIGHT = 28;

    /**
     * 自动
     */
    public static final int CUSTOM_CMD_AUTO = 29;

    /**
     * 变倍+;
     */
    public static final int CUSTOM_CMD_ZOOM_IN = 11;

    /**
     * 变倍-
     */
    public static final int CUSTOM_CMD_ZOOM_OUT = 12;

    /**
     * 焦点近
     */
    public static final int CUSTOM_CMD_FOCUS_NEAR = 13;

    /**
     * 焦点远
     */
    public static final int CUSTOM_CMD_FOCUS_FAR = 14;

    /**
     * 光圈+
     */
    public static final int CUSTOM_CMD_IRIS_UP = 15;

    /**
     * 光圈-
     */
    public static final int CUSTOM_CMD_IRIS_DOWN = 16;
}
