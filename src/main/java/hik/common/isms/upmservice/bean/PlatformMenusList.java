/*
 * Gson-mapped page of menus from the queryMenu call, holding a total count and a list of menu
 * strings.
 */
package hik.common.isms.upmservice.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class PlatformMenusList {

    @SerializedName("total")
    private int mTotal;
    /**
     * Nothing ties total to this list's size, and the list stays null when the reply has no list
     * key.
     */
    @SerializedName("list")
    private List<String> mMenus;

    public int getTotal() {
        return mTotal;
    }

    public void setTotal(int mTotal) {
        this.mTotal = mTotal;
    }


    public List<String> getMenus() {
        return mMenus;
    }

    public void setMenus(List<String> menus) {
        this.mMenus = menus;
    }
}
