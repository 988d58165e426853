/*
 * Builds one operation-log record for a login or video-play event and posts it to the log service
 * through the JSON API. addLogs fills an AddLogDataBean from its arguments, the class constants,
 * the stored user id and the device's MAC and IP address. It picks a readable action detail from
 * string resources by matching actionId against the ACTION_ constants. It then wraps the record in
 * a one-item LogRequestBean list and sends it asynchronously.
 */
package hik.business.ga.common.net;

import android.annotation.SuppressLint;

import hik.business.ga.common.R;
import hik.business.ga.common.bean.AddLogDataBean;
import hik.business.ga.common.bean.BaseServer;
import hik.business.ga.common.bean.LogRequestBean;
import hik.business.ga.common.net.retrofit.BaseNetObserver;
import hik.business.ga.common.net.retrofit.RetrofitCreateHelper;
import hik.business.ga.common.utils.AppUtil;
import hik.business.ga.common.utils.SharePrefenceUtil;
import hik.business.ga.common.utils.SystemUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AddLogsModel {
    /**
     * addLogs compares actionId with these ids using equals to choose the detail text; any other
     * id is still sent, just with no actionDetail set.
     */
    public static String ACTION_LOGIN = "bmobile_android_login";
    public static String ACTION_REAL_PLAY_NORMAL = "bmobile_android_real_play_normal";//标清
    public static String ACTION_PLAY_BACK = "bmobile_android_play_back";
    public static String ACTION_REAL_PLAY_HIGH = "bmobile_android_real_play_high";//高清
    public static String SERVICE_ID = "center";
    public static String COMPONENT_ID = "bmobile";
    public static String COMPONENT_LOGIN = "b_login";
    public static String COMPONENT_VIDEO = "b_video";
    /**
     * Values for the result argument of addLogs, copied straight into the record.
     */
    public static int DO_SUCCESS = 1;
    public static int DO_FAILED = 0;

    /**
     * Does not wait for the send: the request subscribes on a new thread and every callback is
     * empty, so the caller learns nothing of success or failure. actionId must be non-null because
     * it is the receiver of each equals call.
     */
    @SuppressLint("SimpleDateFormat")
    public static void addLogs(String moduleId, int result, String actionId, String objectId, String objectName) {
        final AddLogDataBean addLogDataBean = new AddLogDataBean();
        // Time of the call in the device's local zone, with milliseconds and a zone offset.
        String operationTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ").format(new Date());//设置日期格式
        addLogDataBean.operationTime = operationTime;
        addLogDataBean.terminalType = 2;
        // User id stored under SP_USER_ID, with an empty string passed as the fallback.
        addLogDataBean.userId = SharePrefenceUtil.getValue(AppUtil.getContext(), "SP_USER_ID", "");
        addLogDataBean.serviceId = SERVICE_ID;
        addLogDataBean.moduleId = moduleId;
        addLogDataBean.componentId = COMPONENT_ID;
        addLogDataBean.result = result;//设置成功或失败
        addLogDataBean.action = actionId;
        addLogDataBean.mac = SystemUtil.getPhoneMac(AppUtil.getContext());
        addLogDataBean.ip = SystemUtil.getPhoneIp();
        addLogDataBean.objectId = objectId;
        addLogDataBean.objectName = objectName;
        if (actionId.equals(ACTION_LOGIN)) {
            addLogDataBean.actionDetail = AppUtil.getContext().getResources().getString(R.string.log_login);
        } else if (actionId.equals(ACTION_REAL_PLAY_NORMAL)) {
            // A null name or id is written as the text null; the third argument is the label that
            // goes with ACTION_REAL_PLAY_NORMAL.
            addLogDataBean.actionDetail = String.format(AppUtil.getContext().getResources().getString(R.string.log_realplay), objectName == null ? "null" : objectName, objectId == null ? "null" : objectId, "标清");
        } else if (actionId.equals(ACTION_REAL_PLAY_HIGH)) {
            addLogDataBean.actionDetail = String.format(AppUtil.getContext().getResources().getString(R.string.log_realplay), objectName == null ? "null" : objectName, objectId == null ? "null" : objectId, "高清");
        } else if (actionId.equals(ACTION_PLAY_BACK)) {
            addLogDataBean.actionDetail = String.format(AppUtil.getContext().getResources().getString(R.string.log_playback), objectName == null ? "null" : objectName, objectId == null ? "null" : objectId);
        }
        // The request body holds a list, so this single record is sent as a one-element list.
        LogRequestBean logBean = new LogRequestBean();
        logBean.data = new ArrayList<>();
        logBean.data.add(addLogDataBean);
        // The base address is read from BaseServer on every call, so a changed server IP or port
        // applies to the next log.
        RetrofitCreateHelper.createJsonApi(BaseServer.SERVER_IP + ":" + BaseServer.SERVER_PORT, CommonApiService.class)
                .addLogs(logBean)
                .subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new BaseNetObserver<>(new BaseNetCallback<Object>() {
                    @Override
                    public void onStart(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Object obj) {

                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg) {
                    }

                    @Override
                    public void onFinish() {
                    }
                }));
    }
}
