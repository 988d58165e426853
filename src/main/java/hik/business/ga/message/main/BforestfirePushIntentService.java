/*
 * Receives Umeng push messages, parses the JSON "body" extra into a UMessage, and logs its fields
 * and the displayType entry of its extra map. Nothing else is done with the message.
 */
package hik.business.ga.message.main;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;

import java.util.Map;

import org.json.JSONObject;

public class BforestfirePushIntentService extends UmengBaseIntentService {
    private static final String TAG = BforestfirePushIntentService.class.getName();
    @Override
    protected void onMessage(Context context, Intent intent) {
        super.onMessage(context, intent);
        // A failure anywhere in this block, such as a body that is not valid JSON, is caught below
        // and only logged, so the message is dropped without being rethrown.
        try {
            //1.获取消息
            String message = intent.getStringExtra("body");
            UMessage msg = new UMessage(new JSONObject(message));
            Log.d(TAG, "message=" + message);
            Log.d(TAG, "custom=" + msg.custom);
            Log.d(TAG, "title=" + msg.title);
            Log.d(TAG, "text=" + msg.text);
            //2.获取自定义消息内容
            Map<String, String> map = msg.extra;
            Log.e(TAG,map.toString());
            String displayType = map.get("displayType");
            Log.e(TAG,displayType);

        }catch (Exception e){
            Log.e(TAG,e.getMessage());
        }
    }

}
