/*
 * Holds one PTZ preset's index and name, which Gson fills from the JSON keys of the same names;
 * here they are read only by toString.
 */
package hik.common.isms.vmslogic.data.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * PTZ预置点: one preset
 */
@Keep
public class PtzPreset {
    @SerializedName("presetIndex")
    private int presetIndex;

    @SerializedName("presetName")
    private String presetName;

    @Override
    public String toString() {
        return "PtzPreset{" + "presetIndex=" + presetIndex + ", presetName='" + presetName + '\'' + '}';
    }
}
