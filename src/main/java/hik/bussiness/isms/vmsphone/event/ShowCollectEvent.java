/*
 * Holds the request to open the favourite group picker: an id, the control type, and two resource
 * lists of which collectLocal says which is meant. The class fills neither list by itself, so the
 * list not meant may be null. @Keep stops code shrinking from removing or renaming these members.
 */
package hik.bussiness.isms.vmsphone.event;

import android.support.annotation.Keep;

import hik.bussiness.isms.vmsphone.data.bean.LocalResource;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

import java.util.List;

/**
 * 显示收藏选择event (4099): the resources to add to a favourite group, either playing resources
 * (resourceList) or entries already in the favourites (localResourceList, collectLocal true).
 */
@Keep
public class ShowCollectEvent {
    private int eventId;
    // "preview" or "playback"
    private String resourceType;
    /**
     * Defaults to false, so an event built without setCollectLocal points at resourceList.
     */
    private boolean collectLocal;
    private List<ResourceBean> resourceList;
    /**
     * LocalResource rows rather than ResourceBean, since these entries already sit in the
     * favourites.
     */
    private List<LocalResource> localResourceList;

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public boolean isCollectLocal() {
        return collectLocal;
    }

    public void setCollectLocal(boolean collectLocal) {
        this.collectLocal = collectLocal;
    }

    public List<ResourceBean> getResourceList() {
        return resourceList;
    }

    public void setResourceList(List<ResourceBean> resourceList) {
        this.resourceList = resourceList;
    }

    public List<LocalResource> getLocalResourceList() {
        return localResourceList;
    }

    public void setLocalResourceList(List<LocalResource> localResourceList) {
        this.localResourceList = localResourceList;
    }
}
