package hik.bussiness.isms.vmsphone.event;

import android.support.annotation.Keep;

import hik.common.isms.vmslogic.data.bean.ResourceBean;

import java.util.List;

/**
 * 播放资源event: 8193 plays one resource, 8194 a list of resources, in the preview or playback
 * fragment named by the resource type.
 */
@Keep
public class VideoPlayEvent {
    private int eventId;
    // "preview" or "playback"
    private String resourceType;
    private ResourceBean resource;
    private List<ResourceBean> resources;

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

    public ResourceBean getResource() {
        return resource;
    }

    public void setResource(ResourceBean resource) {
        this.resource = resource;
    }

    public List<ResourceBean> getResources() {
        return resources;
    }

    public void setResources(List<ResourceBean> resources) {
        this.resources = resources;
    }
}
