/*
 * Describes a requested window-state change. The id is fixed by the constructor, alongside mutable
 * portal and visibility flags and colour and image names. Flags start false and names start null
 * until set.
 */
package hik.common.isms.isecure.center.event;

import android.support.annotation.Keep;

/**
 * 更改窗口状态的事件
 */
@Keep
public class WindowEvent {

    private int eventId;

    private boolean isPortal;

    private boolean visibility;

    /**
     * Kept as a name string rather than a resolved colour value, so it is up to the receiver to
     * turn it into a colour.
     */
    private String colorName;

    /**
     * Also a plain name string, null unless setImageName has been called.
     */
    private String imageName;

    public WindowEvent(int eventId) {
        this.eventId = eventId;
    }

    public int getEventId() {
        return eventId;
    }

    public boolean isPortal() {
        return isPortal;
    }

    public void setPortal(boolean portal) {
        isPortal = portal;
    }

    public boolean isVisibility() {
        return visibility;
    }

    public void setVisibility(boolean visibility) {
        this.visibility = visibility;
    }

    public String getColorName() {
        return colorName;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
}
