/*
 * Stand-in for the Umeng push SDK's UMessage (com.umeng.message.entity): one pushed message.
 * The stand-in's message JSON (the "body" extra of its intents) is
 *   {"title": "..", "text": "..", "custom": "..", "extra": {"key": "value", ...}}
 * Every part is optional; extra values are read as text and keep their order.
 */
package com.umeng.message.entity;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class UMessage {
    public String title;
    public String text;
    public String custom;
    public Map<String, String> extra = new LinkedHashMap<String, String>();

    private final JSONObject mRaw;

    public UMessage(JSONObject json) {
        mRaw = json;
        title = json.optString("title");
        text = json.optString("text");
        custom = json.optString("custom");
        JSONObject ext = json.optJSONObject("extra");
        if (ext != null) {
            Iterator<String> keys = ext.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                extra.put(key, ext.optString(key));
            }
        }
    }

    /**
     * The message as it arrived (the stand-in hands it on as the "body" extra).
     */
    public JSONObject getRaw() {
        return mRaw;
    }
}
