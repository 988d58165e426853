package hik.business.ga.message.bean;

/**
 * Body of a fire report. The keys follow AlarmItemBean, which the server answers with.
 */
public class CreateAlarmDto {

    private String address;
    private String latitude;
    private String longitude;
    /**
     * Picture keys separated by ';', "" when there are none.
     */
    private String pic_urls;
    private String userId;
    /**
     * Video object paths separated by ';', "" when there are none.
     */
    private String video_url;
    private String msg_info;

    public CreateAlarmDto(String address, String latitude, String longitude, String picUrls,
                          String userId, String videoUrl, String msgInfo) {
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.pic_urls = picUrls;
        this.userId = userId;
        this.video_url = videoUrl;
        this.msg_info = msgInfo;
    }
}
