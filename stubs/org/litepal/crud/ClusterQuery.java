/*
 * Stand-in for LitePal 1.x (org.litepal.crud.ClusterQuery): a query begun by
 * DataSupport.where(...), narrowed by offset and limit and ended by find or count. Rows come
 * oldest first (by id).
 */
package org.litepal.crud;

import android.database.Cursor;

import java.util.List;

public class ClusterQuery {
    private final String[] mConditions;
    private int mOffset = -1;
    private int mLimit = -1;

    ClusterQuery(String[] conditions) {
        mConditions = conditions;
    }

    public ClusterQuery offset(int offset) {
        mOffset = offset;
        return this;
    }

    public ClusterQuery limit(int limit) {
        mLimit = limit;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        ModelTable table = ModelTable.of(modelClass);
        String limit = null;
        if (mOffset >= 0) {
            // SQLite's "LIMIT offset,count"; -1 is no count limit
            limit = mOffset + "," + mLimit;
        } else if (mLimit >= 0) {
            limit = String.valueOf(mLimit);
        }
        Cursor cursor = ModelTable.db().query("\"" + table.name + "\"", null,
                DataSupport.clause(mConditions), DataSupport.args(mConditions), null, null, "id", limit);
        try {
            return table.read(cursor);
        } finally {
            cursor.close();
        }
    }

    public int count(Class<?> modelClass) {
        ModelTable table = ModelTable.of(modelClass);
        String clause = DataSupport.clause(mConditions);
        Cursor cursor = ModelTable.db().rawQuery("SELECT COUNT(*) FROM \"" + table.name + "\""
                + (clause == null ? "" : " WHERE " + clause), DataSupport.args(mConditions));
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
