/*
 * Shared keys, tab indices and codes passed between the message screens.
 */
package hik.business.ga.message.main;

/**
 * 静态参数
 */

public class Constant {
    /**
     * Intent keys for region, city and district names.
     */
    public static final String NAME_REGION = "nameRegion";
    public static final String NAME_CITY = "nameCity";
    public static final String NAME_DISTRICT = "nameDistrict";

    /**
     * GPS及STATUS
     */
    public static final String GPS_POI_SEARCH_CITY = "gpsPoiSearchCity";
    public static final String GPS_ADDRESS = "gpsAddress";


    /**
     * 全部告警-未读告警点击变换标签
     */
    public static final int ALL_INDEX = 0;
    public static final int UNREAD_INDEX = 1;

    /**
     * 图片选择返回及预览
     */

    public static final String PHOTO_PATH_LIST_POSITION = "photoPathListPosition";
    /**
     * Keys for a list of photo paths, one path, and the position within that list.
     */
    public static final String PHOTO_PATH_LIST = "photoPathList";
    public static final String PHOTO_PATH = "photoPath";

    /**
     * 微信分享
     */
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String PHOTO_PATH_LIST_BUNDLE = "photoPathListBundle";
    /** 请求码、结果码 */
    public static final int ALARM_DETAIL_RETURN = 0x3e9;//1001
    public static final String ALARM_DETAIL_DATA = "alarmDetailData";
}
