/*
 * Pairs a user id with an alarm id as strings. The constructor takes userId first and strAlarmId
 * second, so swapping the arguments silently swaps the fields.
 */
package hik.business.ga.message.bean;

public class SetReadDto {
    private String userId;
    private String strAlarmId;

    public SetReadDto(String userId, String strAlarmId) {
        this.strAlarmId = strAlarmId;
        this.userId = userId;
    }

    public String getStrAlarmId() {
        return strAlarmId;
    }

    public void setStrAlarmId(String strAlarmId) {
        this.strAlarmId = strAlarmId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
