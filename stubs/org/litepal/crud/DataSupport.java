/*
 * Stand-in for LitePal 1.x (org.litepal.crud.DataSupport): base class of the models stored in
 * SQLite (one table per model class, see ModelTable), with the instance operations save, delete
 * and updateAll and the static where / saveAll / deleteAll / updateAll. Where clauses take their
 * values as "?" parameters.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Arrays;
import java.util.Collection;

public class DataSupport {
    private static final String TAG = "LitePal";

    // row id of this model; 0 while it is not saved
    long baseObjId;

    /**
     * Inserts the model, or updates its row when it is saved already.
     *
     * @return false when the database refused it
     */
    public boolean save() {
        ModelTable table = ModelTable.of(getClass());
        try {
            saveTo(table, ModelTable.db());
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "save " + getClass().getSimpleName() + " failed", e);
            return false;
        }
    }

    private void saveTo(ModelTable table, SQLiteDatabase db) {
        ContentValues values = table.values(this, false);
        if (isSaved()) {
            db.update("\"" + table.name + "\"", values, "id = ?", new String[]{String.valueOf(baseObjId)});
        } else {
            table.setId(this, db.insertOrThrow("\"" + table.name + "\"", null, values));
        }
    }

    /**
     * Deletes the model's row; afterwards the model counts as not saved.
     *
     * @return the number of rows deleted
     */
    public int delete() {
        if (!isSaved()) {
            return 0;
        }
        ModelTable table = ModelTable.of(getClass());
        int rows = ModelTable.db().delete("\"" + table.name + "\"", "id = ?",
                new String[]{String.valueOf(baseObjId)});
        clearSavedState();
        return rows;
    }

    /**
     * Writes the fields of this model that do not hold their default value (null, 0, false) to
     * every row matching the conditions.
     *
     * @param conditions the where clause followed by its "?" values; none for all rows
     * @return the number of rows updated
     */
    public int updateAll(String... conditions) {
        ModelTable table = ModelTable.of(getClass());
        ContentValues values = table.values(this, true);
        if (values.size() == 0) {
            return 0;
        }
        return ModelTable.db().update("\"" + table.name + "\"", values, clause(conditions), args(conditions));
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /**
     * Forgets the row, so the next save inserts a new one.
     */
    public void clearSavedState() {
        baseObjId = 0;
    }

    /**
     * Starts a query.
     *
     * @param conditions the where clause followed by its "?" values
     */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    /**
     * Saves every model in one transaction.
     */
    public static synchronized <T extends DataSupport> void saveAll(Collection<T> collection) {
        SQLiteDatabase db = ModelTable.db();
        db.beginTransaction();
        try {
            for (T model : collection) {
                ((DataSupport) model).saveTo(ModelTable.of(model.getClass()), db);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * @param conditions the where clause followed by its "?" values; none for all rows
     * @return the number of rows deleted
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        ModelTable table = ModelTable.of(modelClass);
        return ModelTable.db().delete("\"" + table.name + "\"", clause(conditions), args(conditions));
    }

    /**
     * Sets the given columns on every row matching the conditions.
     *
     * @return the number of rows updated
     */
    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        ModelTable table = ModelTable.of(modelClass);
        return ModelTable.db().update("\"" + table.name + "\"", values, clause(conditions), args(conditions));
    }

    static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null
                : Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
