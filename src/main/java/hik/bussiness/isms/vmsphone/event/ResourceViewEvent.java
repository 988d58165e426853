/*
 * Mutable bean pairing an integer event id with a menu key; VideoMenuExtraViewDelegate builds one
 * per click and posts it on the default EventBus.
 */
package hik.bussiness.isms.vmsphone.event;

import android.support.annotation.Keep;

/**
 * 资源视图event
 */
@Keep
public class ResourceViewEvent {
    private int eventId;
    private String menuKey;

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public String getMenuKey() {
        return menuKey;
    }

    public void setMenuKey(String menuKey) {
        this.menuKey = menuKey;
    }
}
