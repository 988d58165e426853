/*
 * Plain in-memory holder for a recording query, with no JSON mapping: record locations as a
 * String[], an int position and the current Calendar.
 */
package hik.common.isms.vmslogic.data.bean;

import android.support.annotation.Keep;

import java.util.Calendar;

/**
 * 存储录像查询条件（录像位置和录像时间）
 *
 */

@Keep
public class RecordQueryCondition {
    private String[] recLocation;
    private int recordPos;
    private Calendar currCalendar;

    public RecordQueryCondition() {
    }

    public String[] getRecLocation() {
        return recLocation;
    }

    public void setRecLocation(String[] recLocation) {
        this.recLocation = recLocation;
    }

    public int getRecordPos() {
        return recordPos;
    }

    public void setRecordPos(int recordPos) {
        this.recordPos = recordPos;
    }

    public Calendar getCurrCalendar() {
        return currCalendar;
    }

    /**
     * Stores the caller's Calendar reference without copying, so later changes to that object show
     * through getCurrCalendar.
     */
    public void setCurrCalendar(Calendar currCalendar) {
        this.currCalendar = currCalendar;
    }
}
