/*
 * Carries a screen-orientation change. The id is fixed by the constructor, while start and
 * isLandscape are mutable flags that both begin false. A fresh event therefore reports not started
 * and not landscape.
 */
package hik.common.isms.isecure.center.event;

import android.support.annotation.Keep;

/**
 * 屏幕方向改变事件
 */
@Keep
public class ScreenRotateEvent {
    private boolean start = false;

    private boolean isLandscape = false;

    private int eventId;

    public ScreenRotateEvent(int eventId) {
        this.eventId = eventId;
    }

    public int getEventId() {
        return this.eventId;
    }

    public boolean isStart() {
        return this.start;
    }

    public void setStart(boolean isStart) {
        this.start = isStart;
    }

    public boolean isLandscape() {
        return this.isLandscape;
    }

    public void setLandscape(boolean landscape) {
        this.isLandscape = landscape;
    }
}
