package hik.business.ga.message.main;

import hik.business.ga.message.bean.AlarmItemBean;

import java.util.List;

/**
 * Told by an alarm tab which alarms the server has just marked read, so the other tab follows.
 */
public interface OnSetAlarmsReadSuccessListener {
    /**
     * @param listAlarm the alarms now read (is_read 1)
     */
    void onSuccess(List<AlarmItemBean> listAlarm);
}
