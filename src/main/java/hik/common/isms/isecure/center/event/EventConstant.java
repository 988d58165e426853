package hik.common.isms.isecure.center.event;

import android.support.annotation.Keep;

/**
 * 事件常量
 */
@Keep
public interface EventConstant {
    /**
     * 控制window的visibility
     */
    int EVENT_WINDOW_CLOSE_ID = 0x01000;

    /**
     * 控制横竖屏切换
     */
    int EVENT_SCREEN_ROTATE_CONTROL = 0x01001;

    /**
     * 控制小圆点提示
     */
    int EVENT_NOTIFICATION_DOT_CONTROL = 0x01004;
}
