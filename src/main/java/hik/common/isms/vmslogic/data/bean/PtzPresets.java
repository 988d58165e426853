/*
 * Gson-mapped holder for a PTZ preset reply: a presetCount integer and a list of PtzPreset
 * entries, with toString printing both.
 */
package hik.common.isms.vmslogic.data.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * PTZ预置点
 *
 */
@Keep
public class PtzPresets {
    /**
     * Filled from its own key; nothing here keeps it equal to presets.size().
     */
    @SerializedName("presetCount")
    private int presetCount;

    @SerializedName("presets")
    private List<PtzPreset> presets;

    public int getPresetCount() {
        return this.presetCount;
    }

    public void setPresetCount(int presetCount) {
        this.presetCount = presetCount;
    }

    public List<PtzPreset> getPresets() {
        return this.presets;
    }

    public void setPresets(List<PtzPreset> presets) {
        this.presets = presets;
    }

    @Override
    public String toString() {
        return "PtzPresets{" + "presetCount=" + presetCount + ", presets=" + presets + '}';
    }
}
