/*
 * Mutable bean holding an integer event id and a root flag that starts out false; @Keep stops code
 * shrinking from removing or renaming it.
 */
package hik.bussiness.isms.vmsphone.event;

import android.support.annotation.Keep;

/**
 * 刷新收藏列表
 */
@Keep
public class RefreshCollectEvent {
    private int eventId;
    private boolean isRoot = false;

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public boolean isRoot() {
        return isRoot;
    }

    public void setRoot(boolean root) {
        isRoot = root;
    }
}
