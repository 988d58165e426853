/*
 * Stand-in for the vendor's business log library (com.hik.businesslog.BusinessLog): the
 * business log (who did what, with what result) kept in a local SQLite file. Records written
 * before BLSetTransInfo names the file wait in memory. With transMode 1 the records are sent
 * every timeInteval seconds as a JSON array (each record as written, parsed as JSON when it is
 * JSON) by POST to the log service with the "Token" header; sent records are removed from the
 * file, unsent ones are tried again next time. The sender is a thread of its own timed by the
 * device's clock (a Handler), as Android times delayed work.
 */
package com.hik.businesslog;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class BusinessLog {
    private static final String TAG = "BusinessLog";
    private static final String TABLE = "business_log";
    // records sent in one request
    private static final int SEND_BATCH = 100;

    private static final BusinessLog INSTANCE = new BusinessLog();

    private final List<String> mWaiting = new ArrayList<>();
    private SQLiteDatabase mDb;
    private String mDbPath;
    private TransServerInfo mServer;
    private TransModeInfo mMode;
    // the sender of the current session, null while not sending
    private HandlerThread mSender;

    private BusinessLog() {
    }

    public static BusinessLog getInstance() {
        return INSTANCE;
    }

    /**
     * Starts over for a new session: sending stops until BLSetTransInfo is called again. Kept
     * records stay.
     */
    public synchronized boolean BLInite() {
        stopSending();
        mServer = null;
        mMode = null;
        return true;
    }

    /**
     * Opens the log file and, for transMode 1, starts sending to the server.
     *
     * @return false when the file cannot be opened
     */
    public synchronized boolean BLSetTransInfo(TransServerInfo serverInfo, TransModeInfo modeInfo) {
        try {
            open(modeInfo.filePath);
        } catch (SQLiteException e) {
            Log.e(TAG, "open " + modeInfo.filePath + " failed", e);
            return false;
        }
        mServer = serverInfo;
        mMode = modeInfo;
        for (String record : mWaiting) {
            insert(record);
        }
        mWaiting.clear();
        trim();
        stopSending();
        if (modeInfo.transMode == 1 && modeInfo.timeInteval > 0) {
            mSender = new HandlerThread("BusinessLog-sender");
            // the sender thread does not keep the process alive
            mSender.setDaemon(true);
            mSender.start();
            final Handler handler = new Handler(mSender.getLooper());
            final long interval = modeInfo.timeInteval * 1000L;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    send();
                    handler.postDelayed(this, interval);
                }
            }, interval);
        }
        return true;
    }

    private void stopSending() {
        if (mSender != null) {
            mSender.quit();
            mSender = null;
        }
    }

    /**
     * Adds one record (for example a JSON object describing the action) to the log.
     */
    public synchronized boolean BLWriteLog(String record) {
        if (mDb == null) {
            mWaiting.add(record);
            return true;
        }
        boolean saved = insert(record);
        trim();
        return saved;
    }

    private void open(String path) {
        if (mDb != null && path.equals(mDbPath)) {
            return;
        }
        File parent = new File(path).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER, content TEXT)");
        if (mDb != null) {
            mDb.close();
        }
        mDb = db;
        mDbPath = path;
    }

    private boolean insert(String record) {
        ContentValues values = new ContentValues();
        values.put("time", System.currentTimeMillis());
        values.put("content", record);
        return mDb.insert(TABLE, null, values) != -1;
    }

    /**
     * Drops the oldest half of the records while the kept text is larger than logSize MB.
     */
    private void trim() {
        if (mMode == null || mMode.logSize <= 0) {
            return;
        }
        long limit = mMode.logSize * 1024L * 1024L;
        while (true) {
            long size;
            long count;
            Cursor cursor = mDb.rawQuery("SELECT IFNULL(SUM(LENGTH(content)), 0), COUNT(*) FROM " + TABLE, null);
            try {
                cursor.moveToFirst();
                size = cursor.getLong(0);
                count = cursor.getLong(1);
            } finally {
                cursor.close();
            }
            if (size <= limit || count < 2) {
                return;
            }
            mDb.execSQL("DELETE FROM " + TABLE + " WHERE id IN (SELECT id FROM " + TABLE
                    + " ORDER BY id LIMIT ?)", new Object[]{count / 2});
        }
    }

    /**
     * Sends the oldest records; runs on the sender thread.
     */
    private void send() {
        TransServerInfo server;
        SQLiteDatabase db;
        List<Long> ids = new ArrayList<>();
        JSONArray body = new JSONArray();
        synchronized (this) {
            server = mServer;
            db = mDb;
            if (server == null || db == null) {
                return;
            }
            Cursor cursor = db.rawQuery("SELECT id, content FROM " + TABLE + " ORDER BY id LIMIT ?",
                    new String[]{String.valueOf(SEND_BATCH)});
            try {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getLong(0));
                    body.put(toJson(cursor.getString(1)));
                }
            } finally {
                cursor.close();
            }
        }
        if (ids.isEmpty()) {
            return;
        }
        String url = (server.protoType == 1 ? "https" : "http") + "://" + server.ip + ":" + server.port
                + "/" + server.urlContent;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            if (server.token != null) {
                connection.setRequestProperty("Token", server.token);
            }
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                Log.w(TAG, "send log to " + url + " failed, http " + code);
                return;
            }
        } catch (IOException e) {
            Log.w(TAG, "send log to " + url + " failed: " + e.getMessage());
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        synchronized (this) {
            // the file may have been changed meanwhile
            if (mDb != db) {
                return;
            }
            for (Long id : ids) {
                db.delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
            }
        }
    }

    private static Object toJson(String record) {
        if (record == null) {
            return JSONObject.NULL;
        }
        try {
            return new JSONObject(record);
        } catch (JSONException e) {
            return record;
        }
    }
}
