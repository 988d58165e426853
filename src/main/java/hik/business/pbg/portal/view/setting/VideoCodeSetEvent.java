package hik.business.pbg.portal.view.setting;

/**
 * Posted on EventBus by VideoCodeSelectFragment after the decoding choice is saved in
 * VMSInfoCache; type 0 tells VideoSettingFragment to refresh its label.
 */
public class VideoCodeSetEvent {

    private int type;

    public VideoCodeSetEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
