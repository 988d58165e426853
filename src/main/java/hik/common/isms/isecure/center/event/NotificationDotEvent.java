/*
 * Mutable carrier for whether a notification dot should show, along with an event id. The id
 * starts at 0 and the flag at false until the setters run.
 */
package hik.common.isms.isecure.center.event;

import android.support.annotation.Keep;

/**
 * 小圆点显示与否事件
 */
@Keep
public class NotificationDotEvent {
    private int eventId;

    private boolean isShowDot;

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public boolean isShowDot() {
        return isShowDot;
    }

    public void setShowDot(boolean showDot) {
        isShowDot = showDot;
    }
}
