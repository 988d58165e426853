package hik.business.ga.common.bean;

import java.util.List;

/**
 * Body of the add-logs request.
 */
public class LogRequestBean {
    public List<AddLogDataBean> data;
}
