/*
 * Sets up push messaging when the module starts, turns each incoming push payload into an alarm
 * bean, and then either posts a local notification or opens an alarm screen. onCreate calls init,
 * which configures the Umeng PushAgent, registers whichever vendor push channel the device
 * matches, and installs a message handler that passes each message's extras to
 * receiveRemoteNotification under the "ext" key. receiveRemoteNotification parses the
 * "data={key=value, ...}" text into a JSONObject, and dealNotificationData maps that object onto
 * an AlarmItemBean. For vendor-channel messages it then starts an activity; for other messages
 * sendNotification posts the alarm and broadcasts a MessageEvent. The requestCode field is the
 * only mutable state, and it numbers every posted notification.
 */
package hik.business.ga.message.delegate;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import hik.business.ga.common.utils.AppUtil;
import hik.business.ga.common.utils.SharePrefenceUtil;
import hik.business.ga.message.R;
import hik.business.ga.message.bean.AlarmItemBean;
import hik.business.ga.message.bean.MessageEvent;
import hik.business.ga.message.main.MessageDetailActivity;
import hik.business.ga.message.main.NotificationIntentActivity;
import hik.business.ga.message.utils.DeviceUtil;
import hik.common.hi.framework.module.interfaces.IHiApplicationDelegate;
import hik.common.hi.framework.modulecompiler.annotation.HiApplicationDelegateAnnotation;
import hik.common.hi.framework.modulecompiler.annotation.HiModuleAnnotation;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

@HiApplicationDelegateAnnotation
@HiModuleAnnotation(moduleName = "b-ga-message")
public class MessageApplicationDelegate implements IHiApplicationDelegate {

    /**
     * Incremented before each use, so the first notification gets 3, the next 4, and so on. It
     * serves as both the notification id and the PendingIntent request code, so each alarm gets
     * its own notification entry and its own intent extras.
     */
    private int requestCode = 2;
    private static final String TAG = "MessageDelegate";

    @Override
    public void onCreate() {
        Log.d(TAG, "*------------------onCreate()---------------->");
        init();
    }

    private void init() {
        //友盟推送官网控制台设置
        UMConfigure.init(AppUtil.getContext(), UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_APPKEY");
        PushAgent mPushAgent = PushAgent.getInstance(AppUtil.getContext());

        // Start and end are both 0:00, so the quiet window has no length.
        mPushAgent.setNoDisturbMode(0, 0, 0, 0);
        mPushAgent.setMuteDurationSeconds(5);
        //设置推送的监听，注册推送
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
//注册成功会返回device token
                Log.e(TAG, "注册成功：deviceToken：-------->  " + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e(TAG, "注册失败：-------->  " + "s:" + s + "," + "s1:" + s1);
            }
        });
        // Runs for messages delivered through the SDK's own channel. The map it builds has no
        // "UMENG_REMOTE_MSG" entry, so receiveRemoteNotification treats the message as in-app and
        // posts its own notification. The SDK also builds its default notification from the value
        // returned here.
        mPushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public Notification getNotification(Context context, UMessage umessage) {
                Log.e(TAG, umessage.extra.toString());
                Map<String, String> extMap = new HashMap<String, String>();
                extMap.put("ext", umessage.extra.toString());
                receiveRemoteNotification(false, extMap);
                return super.getNotification(context, umessage);
            }
        });
        //推送通道配置
        //oppo推送sdk初始化
        if (DeviceUtil.isOPPO()) {
            // Each vendor check is independent, so a device that matches several checks registers
            // with each of them.
            OppoRegister.register(AppUtil.getContext(), "YOUR_OPPO_APP_KEY",
                    "YOUR_OPPO_APP_SECRET");
        }
        //vivo推送sdk初始化
        if (DeviceUtil.isVIVO()) {
            VivoRegister.register(AppUtil.getContext());
        }
        //魅族推送sdk初始化
        if (DeviceUtil.isMEIZU()) {
            MeizuRegister.register(AppUtil.getContext(), "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY");
        }
        //小米推送sdk初始化
        if (DeviceUtil.isMIUI()) {
            MiPushRegistar.register(AppUtil.getContext(), "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
        }
        //华为推送sdk初始化
        if (DeviceUtil.isEMUI()) {
            // The cast requires AppUtil.getContext() to return the Application itself, or a
            // ClassCastException is thrown during start-up.
            HuaWeiRegister.register((Application) AppUtil.getContext());
        }
    }

    /**
     * This callback and the remaining lifecycle callbacks only log and change no state.
     */
    @Override
    public void enterBackground() {
        Log.d(TAG, "*------------------enterBackground()---------------->");
    }

    @Override
    public void enterForeground() {
        Log.d(TAG, "*------------------enterForeground()---------------->");
    }

    @Override
    public void receiveRemoteNotification(boolean appIsForeground, Map<String, String> notification) {
        Log.d(TAG, "*------------------receiveRemoteNotification()---------------->");
        // Vendor-channel messages, marked by UMENG_REMOTE_MSG "true", pass the login gate. Other
        // messages are dropped unless IS_MAIN is true. Any exception below, including a missing
        // "ext" entry, is caught by the outer catch, and the message is dropped after its stack
        // trace is printed.
        try {
            //判断是否APP登陆完成（SP中IS_MAIN为false时未登录）
            if (!"true".equals(notification.get("UMENG_REMOTE_MSG"))
                    && !SharePrefenceUtil.getValue(AppUtil.getContext(), "IS_MAIN", false)) {
                Log.e(TAG,"还未成功登录到主页！");
                Log.e(TAG, notification.toString());
                return;
            }
            String notificationExtra = notification.get("ext");
            if ("true".equals(notification.get("UMENG_REMOTE_MSG"))) {
                //厂商通道
                Log.e(TAG,"厂商通道推送" + notification.toString());
                // Skips the six characters of "data={" and drops the final character, then splits
                // on commas. For example, "data={a=1, b=x=y}" yields "a=1" and " b=x=y". A limit
                // of 2 on the '=' split keeps any later '=' in the value, so b gets "x=y". A piece
                // with no '=' throws an exception, and the whole message is lost.
                String nd[] = notificationExtra.substring(notificationExtra.indexOf("data") + 6, notificationExtra.length() - 1).split(",");
                JSONObject object = new JSONObject();
                for (int i = 0; i < nd.length; i++) {
                    String[] split1 = nd[i].split("=", 2);
                    // All keys and values are stored as strings. A repeated key overwrites the
                    // earlier value.
                    object.put("" + split1[0].trim(), "" + split1[1].trim());
                }
                AlarmItemBean bean = dealNotificationData(object);
                //若SP中IS_MAIN为true，跳转至报警详情页并传递消息，否则打开启动页
                Intent intent = new Intent();
                // Started from the application context, outside any activity's task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Vendor messages reach this point even when the user is not logged in. In that
                // case the splash screen opens instead, and no alarm bean is passed to it.
                if (SharePrefenceUtil.getValue(AppUtil.getContext(), "IS_MAIN", false)) {
                    intent.setClass(AppUtil.getContext(), MessageDetailActivity.class);
                    intent.putExtra("message", bean);
                    AppUtil.getContext().startActivity(intent);
                    Log.e(TAG,"打开报警详情" + object.toString());
                } else {
                    try {
                        // The class is resolved by name at run time. If it cannot be loaded, the
                        // exception is caught and nothing opens.
                        Class<?> splashClass = Class.forName("hik.business.pbg.portal.view.splash.SplashActivity");
                        intent.setClass(AppUtil.getContext(), splashClass);
                        AppUtil.getContext().startActivity(intent);
                        Log.e(TAG,"打开报警详情" + object.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG,"打开报警详情失败" + object.toString());
                    }
                }
                // Returning here means a vendor-channel message never also posts a local
                // notification.
                return;
            }
            String nd[] = notificationExtra.substring(notificationExtra.indexOf("data") + 6, notificationExtra.length() - 1).split(",");
            JSONObject object = new JSONObject();
            for (int i = 0; i < nd.length; i++) {
                String[] split1 = nd[i].split("=", 2);
                object.put("" + split1[0].trim(), "" + split1[1].trim());
            }
            // Same key=value parsing as the vendor branch above.
            Log.e(TAG, object.toString());
            AlarmItemBean bean = dealNotificationData(object);
            sendNotification(bean);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Missing keys become "" through optString and 0 through optInt. optInt also accepts numeric
     * strings such as "5.0", which gives 5, and falls back to 0 for text it cannot parse.
     */
    private AlarmItemBean dealNotificationData(JSONObject object) {
        AlarmItemBean bean = new AlarmItemBean();
        bean.setCamera_id(object.optString("camera_id"));
        bean.setAddress(object.optString("address"));
        bean.setAlarm_id(object.optString("alarm_id"));
        bean.setId(object.optString("id"));
        try{
            // Scientific notation is expanded before parsing. For example, "1.5E3" becomes 1500.0,
            // then "1500", then 1500L. A fractional result such as "1.55E1" becomes "15.5", which
            // parseLong rejects. In that case, as with an empty value, the exception is swallowed
            // and create_time stays unset.
            String create_time = object.optString("create_time");
            if(create_time.contains("E")){
                double d = Double.parseDouble(create_time);
                BigDecimal bigDecimal = new BigDecimal(d);
                create_time = bigDecimal.toPlainString();
            }
            bean.setCreate_time(Long.parseLong(create_time));
        }catch(Exception e){

        }
        bean.setEvent_name(object.optString("event_name"));
        bean.setEvent_type(object.optInt("event_type"));
        // New alarms are always marked unread; the payload's is_read value is ignored.
        bean.setIs_read(0);
        bean.setLatitude(object.optString("latitude"));
        bean.setLongitude(object.optString("longitude"));
        bean.setPic_urls(object.optString("pic_urls"));
        bean.setMsg_info(object.optString("msg_info"));
        bean.setReport_name(object.optString("report_name"));
        // pic_extends is copied into the video URL only for this event type. For all other types
        // the video URL stays unset.
        if (bean.getEvent_type() == 1999998) {
            bean.setVideo_url(object.optString("pic_extends"));
        }
        bean.setStatus(object.optInt("status"));
        return bean;
    }

    private void sendNotification(AlarmItemBean bean) {
        requestCode++;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(AppUtil.getContext())
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.app_logo)
                .setLargeIcon(BitmapFactory.decodeResource(AppUtil.getContext().getResources(), R.drawable.app_logo))
                .setContentTitle("火情报警")
                .setContentText(bean.getEvent_name())
                .setDefaults(Notification.DEFAULT_ALL);
        // On API 24 and above, every alarm joins the same "group" key, and none of them is marked
        // as the group summary.
        if (Build.VERSION.SDK_INT >= 24) {
            builder.setGroupSummary(false)
                    .setGroup("group");
        }
        builder.setTicker("新的报警消息");
        //打开通知后自动消失
        builder.setAutoCancel(true);
        Intent intent = new Intent(AppUtil.getContext(), NotificationIntentActivity.class);
        intent.putExtra("message", bean);
        // FLAG_UPDATE_CURRENT together with a fresh request code means each PendingIntent carries
        // its own bean. Reusing a code would overwrite the extras of an earlier notification.
        PendingIntent pi = PendingIntent.getActivity(AppUtil.getContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pi);
        NotificationManager notificationManager = (NotificationManager) AppUtil.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(requestCode, builder.build());
        // Posted after the notification is shown, so that EventBus subscribers registered for
        // MessageEvent can react to the new alarm.
        MessageEvent event = new MessageEvent(0);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onTerminate() {
        Log.d(TAG, "*------------------onTerminate()---------------->");
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        Log.d(TAG, "*------------------onConfigurationChanged()---------------->");
    }

    @Override
    public void onLowMemory() {
        Log.d(TAG, "*------------------onLowMemory()---------------->");
    }

    @Override
    public void onTrimMemory(int level) {
        Log.d(TAG, "*------------------onTrimMemory()---------------->");
    }

    /**
     * Sample of the payload the message handler passes on (the message's extras as text). It
     * follows the "data={key=value, ...}" form that the parser reads.
     */
    private String test_msg = "{msg=在李家庙瞭望塔南166.51°方向1.510公里处发现火情，经度为117度13分54.57秒，纬度为37度15分34.88秒。  上报人:admin, data={create_time=1.571133429565E12, pic_extends=, latitude=37.25968888888555, camera_id=ff7a66077ad848ae8fd81e7e3ccff918, tower_name=李家庙, pic_urls==d31i948e*e7ei044-a93567e1=t1i2m*dp=*6pdi=*1s5i8i9d2=*2bc36c369-7e7ea1d-4a30c7-20z4c8s=9e2dd8;6dd822ide-e*9c440417c73a--d3ae3e72962c6icb5*=*d9d8i*s1d=i1p6t=pe*m5i11=a-7306e720z449s=7ie8=, is_read=0.0, event_type=192515.0, msg_info=在李家庙瞭望塔南166.51°方向1.510公里处发现火情，经度为117度13分54.57秒，纬度为37度15分34.88秒。  上报人:admin, event_name=热成像_李家庙, id=bef327329bf64830ba2691bf274118ef, alarm_id=b11460fd-627c-4617-97c1-b3935500b361, report_name=admin, longitude=117.23182419472633, status=0.0}}, eventId=, clients=[bforestfirephone], loc-key=(null), eventName=, stopTime=, eventLvl=0.0, eventType=0.0, status=0.0, happenTime=}";
}
