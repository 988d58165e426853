/*
 * Stand-in for LitePal 1.x (org.litepal): maps a DataSupport model class to its table. The table
 * is named after the class, with an "id" primary key and one column per field (declared in the
 * class or its superclasses below DataSupport; static and transient fields and fields of other
 * types are left out). It is created on first use, and columns for fields added later are added.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps a model class to a table that is made in the current database on first use, and only ever
 * adds columns to it. LitePal 1.x instead creates and upgrades its tables from the mapping list
 * and version in litepal.xml. Table and column names here keep the class and field names as
 * written, where LitePal by default turns them to lower case.
 */
class ModelTable {
    private static final Map<Class<?>, ModelTable> TABLES = new ConcurrentHashMap<>();
    // The database the table was last made in.
    private volatile SQLiteDatabase mCreatedIn;

    final String name;
    private final Class<?> mModelClass;
    // the model's own "id" field, filled with the row id; null when the model has none
    private Field mIdField;
    private final List<Field> mFields = new ArrayList<>();

    private ModelTable(Class<?> modelClass) {
        mModelClass = modelClass;
        name = modelClass.getSimpleName();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // A field whose type is another model gets no column here, so associations are
                // dropped. LitePal adds a foreign key column for many-to-one and one-to-one
                // associations.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || columnType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                // Only a field named id receives the row id. LitePal also takes _id as the id
                // column, whereas here such a field becomes an ordinary column.
                if ("id".equalsIgnoreCase(field.getName())) {
                    Class<?> type = field.getType();
                    if (type == int.class || type == Integer.class || type == long.class || type == Long.class) {
                        mIdField = field;
                    }
                    continue;
                }
                mFields.add(field);
            }
        }
    }

    /**
     * The table of a model class; it exists in the database when this returns.
     */
    static ModelTable of(Class<?> modelClass) {
        SQLiteDatabase db = LitePal.getDatabase();
        ModelTable table = TABLES.get(modelClass);
        if (table == null || table.mCreatedIn != db) {
            synchronized (TABLES) {
                table = TABLES.get(modelClass);
                if (table == null) {
                    table = new ModelTable(modelClass);
                    TABLES.put(modelClass, table);
                }
                if (table.mCreatedIn != db) {
                    table.create(db);
                    table.mCreatedIn = db;
                }
            }
        }
        return table;
    }

    static SQLiteDatabase db() {
        return LitePal.getDatabase();
    }

    private void create(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + name
                + "\" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : mFields) {
            sql.append(", \"").append(field.getName()).append("\" ").append(columnType(field.getType()));
        }
        sql.append(")");
        db.execSQL(sql.toString());
        // a table made by an older version of the model lacks the newer fields
        Set<String> columns = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + name + "\")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(nameIndex).toLowerCase());
            }
        } finally {
            cursor.close();
        }
        for (Field field : mFields) {
            if (!columns.contains(field.getName().toLowerCase())) {
                db.execSQL("ALTER TABLE \"" + name + "\" ADD COLUMN \"" + field.getName() + "\" "
                        + columnType(field.getType()));
            }
        }
    }

    private static String columnType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        return null;
    }

    /**
     * The model's field values as columns.
     *
     * @param skipDefaults leave out fields holding null, 0 or false (for updateAll)
     */
    ContentValues values(Object model, boolean skipDefaults) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : mFields) {
                Object value = field.get(model);
                if (skipDefaults && isDefault(value)) {
                    continue;
                }
                String column = field.getName();
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else if (value instanceof Date) {
                    values.put(column, ((Date) value).getTime());
                } else if (value instanceof Character) {
                    values.put(column, value.toString());
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(column, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(column, ((Number) value).longValue());
                } else {
                    values.put(column, (String) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static boolean isDefault(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof Boolean) {
            return !(Boolean) value;
        }
        if (value instanceof Character) {
            return (Character) value == 0;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() == 0;
        }
        return false;
    }

    /**
     * Sets the row id on the model (base id and its own "id" field).
     */
    void setId(DataSupport model, long id) {
        model.baseObjId = id;
        if (mIdField == null) {
            return;
        }
        try {
            Class<?> type = mIdField.getType();
            if (type == int.class || type == Integer.class) {
                mIdField.set(model, (int) id);
            } else {
                mIdField.set(model, id);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads every row of the cursor into a new model (made with its no-argument constructor).
     */
    @SuppressWarnings("unchecked")
    <T> List<T> read(Cursor cursor) {
        List<T> list = new ArrayList<>();
        try {
            Constructor<?> constructor = mModelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            int idIndex = cursor.getColumnIndex("id");
            while (cursor.moveToNext()) {
                Object model = constructor.newInstance();
                for (Field field : mFields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    field.set(model, readValue(cursor, index, field.getType()));
                }
                setId((DataSupport) model, cursor.getLong(idIndex));
                list.add((T) model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot read " + mModelClass.getName(), e);
        }
        return list;
    }

    private static Object readValue(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        }
        if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        if (type == Date.class) {
            return new Date(cursor.getLong(index));
        }
        if (type == char.class || type == Character.class) {
            String text = cursor.getString(index);
            return text.isEmpty() ? (char) 0 : text.charAt(0);
        }
        return cursor.getString(index);
    }
}
