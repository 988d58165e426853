package hik.common.hi.core.server.client.main.entity.request;

/**
 * 申请 CT 的请求体。content is left out of the JSON when null.
 */
public class ApplyCTRequest {
    public String CTGT;
    //用户编号
    public String userCode;
    //CT 类型：0 客户端自用，1 交给其他服务使用
    public int type;
    //需要绑定到 CT 的内容
    public String content;
}
