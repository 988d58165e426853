/*
 * Stand-in for the vendor's business log library (com.hik.businesslog): how BusinessLog keeps
 * and sends the log.
 */
package com.hik.businesslog;

public class TransModeInfo {
    // the SQLite file the log is kept in
    String filePath;
    // largest size of the kept log text in MB; the oldest half is dropped beyond it
    int logSize;
    // seconds between two sends
    int timeInteval;
    // 0 keep the log only in the file, 1 also send it to the server every timeInteval seconds
    int transMode;

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setLogSize(int logSize) {
        this.logSize = logSize;
    }

    public void setTimeInteval(int timeInteval) {
        this.timeInteval = timeInteval;
    }

    public void setTransMode(int transMode) {
        this.transMode = transMode;
    }
}
