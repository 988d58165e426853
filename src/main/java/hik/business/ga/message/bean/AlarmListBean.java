package hik.business.ga.message.bean;

import java.util.List;

/**
 * One page of alarms: total is the count of all alarms that match, list the page itself.
 */
public class AlarmListBean {

    private int total;
    private List<AlarmItemBean> list;

    public int getTotal() {
        return total;
    }

    public List<AlarmItemBean> getList() {
        return list;
    }
}
