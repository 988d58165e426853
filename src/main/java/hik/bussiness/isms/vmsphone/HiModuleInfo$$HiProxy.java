/*
 * Reports this module's name and package, and two menu entries (preview and playback, each a menu
 * name plus an image name), to the framework through IHiModuleInfoProxy.
 */
package hik.bussiness.isms.vmsphone;

import hik.common.hi.framework.modulecompiler.info.MenuProxyInfo;
import hik.common.hi.framework.modulecompiler.proxy.IHiModuleInfoProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Module info: registers the menu entrances of this module
 */
public class HiModuleInfo$$HiProxy implements IHiModuleInfoProxy {

    @Override
    public List<MenuProxyInfo> getMenuProxyInfoList() {
        List<MenuProxyInfo> list = new ArrayList<>();
        // These literals repeat Constants.MENU_NAME_* and MENU_IMAGE_*; change both places
        // together.
        list.add(new MenuProxyInfo("vmsphone_preview", "isms_video_menu_image_preview", ""));
        list.add(new MenuProxyInfo("vmsphone_replay", "isms_video_menu_image_playback", ""));
        return list;
    }

    @Override
    public String getModuleName() {
        return "b-isms-vmsphone";
    }

    @Override
    public String getModulePackage() {
        return "hik.bussiness.isms.vmsphone";
    }
}
