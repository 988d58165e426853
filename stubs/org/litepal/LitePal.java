/*
 * Stand-in for LitePal 1.x (org.litepal): keeps the application context and opens the SQLite
 * database that org.litepal.crud.DataSupport models are stored in. Tables are made when a model
 * class is first used (see org.litepal.crud.ModelTable), so there is no litepal.xml.
 */
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LitePal {
    private static final String DB_NAME = "litepal.db";

    private static Context sContext;
    private static SQLiteDatabase sDatabase;

    private LitePal() {
    }

    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Another application (a new process) has a database of its own.
        if (app != sContext) {
            sContext = app;
            sDatabase = null;
        }
    }

    /**
     * The database, opened on first use.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        if (sDatabase == null) {
            sDatabase = new SQLiteOpenHelper(sContext, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // tables are created per model class when first used
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            }.getWritableDatabase();
        }
        return sDatabase;
    }
}
