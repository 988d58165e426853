package hik.common.isms.corewrapper.core;

import com.google.gson.Gson;
import com.hik.businesslog.BusinessLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 业务日志：把用户的操作（模块、动作、对象、结果）写入 BusinessLog，由它保存并上传到日志服务。
 * The module, action, object type and message values are the platform's text keys
 * (for example "log.action.login.displayName"); the log service turns them into text.
 */
public class HikBusinessLog {

    private static final HikBusinessLog INSTANCE = new HikBusinessLog();

    private final Gson mGson = new Gson();

    private volatile boolean mIsPad;
    private volatile String mUserIndex;
    private volatile String mUserName;

    private HikBusinessLog() {
    }

    public static HikBusinessLog getIns() {
        return INSTANCE;
    }

    /**
     * 终端类型：平板或手机
     */
    public void setIsPad(boolean isPad) {
        mIsPad = isPad;
    }

    /**
     * 当前用户编号
     */
    public void setUserIndex(String userIndex) {
        mUserIndex = userIndex;
    }

    /**
     * 当前用户名
     */
    public void setUserName(String userName) {
        mUserName = userName;
    }

    /**
     * 写门户（登录、注销、消息等）日志
     *
     * @param moduleId        模块
     * @param action          动作
     * @param objectType      对象类型
     * @param objectName      对象名称
     * @param actionMessageId 动作详情
     * @param result          是否成功
     */
    public void writePortalLog(String moduleId, String action, String objectType, String objectName,
                               String actionMessageId, boolean result) {
        writeLog(moduleId, action, objectType, objectName, "", "", actionMessageId, result);
    }

    /**
     * 写视频（预览、回放）日志
     *
     * @param moduleId        模块
     * @param objectType      对象类型
     * @param objectName      对象名称，如监控点名称
     * @param objectIndexCode 对象编号
     * @param action          动作
     * @param actionDetail    动作详情参数，多个用逗号分隔
     * @param actionMessageId 动作详情
     * @param result          是否成功
     */
    public void writeVMSLog(String moduleId, String objectType, String objectName, String objectIndexCode,
                            String action, String actionDetail, String actionMessageId, boolean result) {
        writeLog(moduleId, action, objectType, objectName, objectIndexCode, actionDetail, actionMessageId, result);
    }

    /**
     * 写云台控制日志，参数同 writeVMSLog
     */
    public void writeVMSPTZLog(String moduleId, String objectType, String objectName, String objectIndexCode,
                               String action, String actionDetail, String actionMessageId, boolean result) {
        writeLog(moduleId, action, objectType, objectName, objectIndexCode, actionDetail, actionMessageId, result);
    }

    private void writeLog(String moduleId, String action, String objectType, String objectName,
                          String objectIndexCode, String actionDetail, String actionMessageId, boolean result) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("operationTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH).format(new Date()));
        record.put("userId", mUserIndex);
        record.put("userName", mUserName);
        record.put("terminalType", mIsPad ? "pad" : "phone");
        record.put("moduleId", moduleId);
        record.put("action", action);
        record.put("objectType", objectType);
        record.put("objectName", objectName);
        record.put("objectId", objectIndexCode);
        record.put("actionDetail", actionDetail);
        record.put("actionMessageId", actionMessageId);
        record.put("result", result ? 1 : 0);
        BusinessLog.getInstance().BLWriteLog(mGson.toJson(record));
    }
}
