package hik.business.ga.message.bean;

import java.io.Serializable;

/**
 * One alarm as the alarm service sends it (snake_case keys). It is passed between screens as a
 * Serializable extra. checked is the row's state in edit mode and never comes from the server.
 */
public class AlarmItemBean implements Serializable {

    private String id;
    private String alarm_id;
    private String camera_id;
    private String event_name;
    private int event_type;
    /**
     * 0 未读, 1 已读
     */
    private int is_read;
    /**
     * Milliseconds since the epoch.
     */
    private Long create_time;
    /**
     * Degrees as text, e.g. "30.274085"; empty when the alarm has no position.
     */
    private String latitude;
    private String longitude;
    private String address;
    /**
     * Picture keys of the storage, separated by ';'.
     */
    private String pic_urls;
    /**
     * Object path of the video in the storage, e.g. "/video/a.mp4".
     */
    private String video_url;
    private String msg_info;
    private String report_name;
    private int status;

    private transient boolean checked;

    public void setId(String id) {
        this.id = id;
    }

    public String getAlarm_id() {
        return alarm_id;
    }

    public void setAlarm_id(String alarm_id) {
        this.alarm_id = alarm_id;
    }

    public String getCamera_id() {
        return camera_id;
    }

    public void setCamera_id(String camera_id) {
        this.camera_id = camera_id;
    }

    public String getEvent_name() {
        return event_name;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    public int getEvent_type() {
        return event_type;
    }

    public void setEvent_type(int event_type) {
        this.event_type = event_type;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public Long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPic_urls() {
        return pic_urls;
    }

    public void setPic_urls(String pic_urls) {
        this.pic_urls = pic_urls;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getMsg_info() {
        return msg_info;
    }

    public void setMsg_info(String msg_info) {
        this.msg_info = msg_info;
    }

    public String getReport_name() {
        return report_name;
    }

    public void setReport_name(String report_name) {
        this.report_name = report_name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
