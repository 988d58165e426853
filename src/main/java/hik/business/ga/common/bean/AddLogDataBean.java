package hik.business.ga.common.bean;

/**
 * One operation log entry, sent inside LogRequestBean.data.
 */
public class AddLogDataBean {
    public String operationTime;
    /**
     * 终端类型，2 为手机
     */
    public int terminalType;
    public String userId;
    public String serviceId;
    public String moduleId;
    public String componentId;
    /**
     * 1 成功，0 失败
     */
    public int result;
    public String action;
    public String actionDetail;
    public String mac;
    public String ip;
    public String objectId;
    public String objectName;
}
