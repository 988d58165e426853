/*
 * Builds tappable extra views for the preview and playback menus from the same layout. Each tap
 * posts a new ResourceViewEvent on the default EventBus carrying the menu key captured when the
 * view was built. The event id tells subscribers which menu sent it: 8195 for preview, 8196 for
 * playback.
 */
package hik.bussiness.isms.vmsphone.framework;

import android.content.Context;
import android.support.annotation.Keep;
import android.view.LayoutInflater;
import android.view.View;

import hik.bussiness.isms.vmsphone.R;
import hik.bussiness.isms.vmsphone.event.ResourceViewEvent;
import hik.common.hi.framework.menu.interfaces.IHiMenuExtraViewDelegate;

import org.greenrobot.eventbus.EventBus;

@Keep
public class VideoMenuExtraViewDelegate implements IHiMenuExtraViewDelegate {

    /**
     * Returns null for every menu key, whatever the context.
     */
    @Override
    public View getMenuExtraView(Context context, String menuKey) {
        return null;
    }

    /**
     * Each tap builds a fresh event rather than reusing one, so every subscriber sees its own
     * instance with id 8195 and the key given here.
     */
    private View createPreviewView(Context context, final String menuKey) {
        View view = LayoutInflater.from(context).inflate(R.layout.isms_video_menu_extra_right_view, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResourceViewEvent resourceViewEvent;
                resourceViewEvent = new ResourceViewEvent();
                resourceViewEvent.setEventId(8195);
                resourceViewEvent.setMenuKey(menuKey);
                EventBus.getDefault().post(resourceViewEvent);
            }
        });
        return view;
    }

    /**
     * Identical to the preview view except for the posted id, 8196, so a subscriber that only
     * checks the menu key cannot tell the two apart.
     */
    private View createPlaybackView(Context context, final String menuKey) {
        View view = LayoutInflater.from(context).inflate(R.layout.isms_video_menu_extra_right_view, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResourceViewEvent resourceViewEvent;
                resourceViewEvent = new ResourceViewEvent();
                resourceViewEvent.setEventId(8196);
                resourceViewEvent.setMenuKey(menuKey);
                EventBus.getDefault().post(resourceViewEvent);
            }
        });
        return view;
    }
}
