// Small working replacement of LitePal 1.x (not served by any registry): the base class of the app's
// models (com.cyvaro.bean.exam). save() writes the declared fields to the table named after the
// class; where(...) starts a query; updateAll/deleteAll change rows. Values always go as parameters.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Persists only the fields that Connector.columnFields accepts (numbers, booleans, text and
 * chars), each as a column named after the field in lower case. Unlike LitePal, which also stores
 * Date fields and the associations between models, this stub drops fields of any other type on
 * save and leaves them unset on read.
 */
public class DataSupport {

    /** Row id once saved or loaded; transient so Gson and Serializable leave it out. */
    private transient long baseObjId;

    /** Inserts this object, or updates its row when it was saved or loaded before. */
    public synchronized boolean save() {
        ContentValues values = new ContentValues();
        Field idField = null;
        try {
            for (Field f : Connector.columnFields(getClass())) {
                if (f.getName().equalsIgnoreCase("id")) {
                    idField = f;
                    continue;
                }
                put(values, f.getName().toLowerCase(), f.get(this));
            }
            String table = getClass().getSimpleName();
            SQLiteDatabase db = Connector.getDatabase();
            if (baseObjId > 0) {
                return db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0;
            }
            long id = db.insert(table, null, values);
            if (id == -1) {
                return false;
            }
            baseObjId = id;
            if (idField != null) {
                setNumber(idField, this, id);
            }
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** conditions[0] is the where clause with ? marks, the rest are its arguments. */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static synchronized int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return Connector.getDatabase().update(modelClass.getSimpleName(), values, clause(conditions), args(conditions));
    }

    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        return Connector.getDatabase().delete(modelClass.getSimpleName(), clause(conditions), args(conditions));
    }

    static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static void put(ContentValues values, String key, Object v) {
        if (v == null) {
            values.putNull(key);
        } else if (v instanceof Boolean) {
            values.put(key, (Boolean) v ? 1 : 0);
        } else if (v instanceof Double || v instanceof Float) {
            values.put(key, ((Number) v).doubleValue());
        } else if (v instanceof Number) {
            values.put(key, ((Number) v).longValue());
        } else {
            values.put(key, v.toString());
        }
    }

    private static void setNumber(Field f, Object target, long v) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (t == int.class || t == Integer.class) {
            f.set(target, (int) v);
        } else if (t == long.class || t == Long.class) {
            f.set(target, v);
        } else if (t == short.class || t == Short.class) {
            f.set(target, (short) v);
        } else if (t == byte.class || t == Byte.class) {
            f.set(target, (byte) v);
        }
    }

    /** Builds objects of the class from the rows of a "select *" cursor. */
    static <T> List<T> read(Class<T> modelClass, Cursor cursor) {
        List<T> list = new ArrayList<>();
        try {
            Constructor<T> ctor = modelClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            List<Field> fields = Connector.columnFields(modelClass);
            int idCol = cursor.getColumnIndexOrThrow("id");
            while (cursor.moveToNext()) {
                T obj = ctor.newInstance();
                ((DataSupport) obj).baseObjId = cursor.getLong(idCol);
                for (Field f : fields) {
                    int col = cursor.getColumnIndex(f.getName().toLowerCase());
                    if (col < 0 || cursor.isNull(col)) {
                        continue;
                    }
                    Class<?> t = f.getType();
                    if (t == boolean.class || t == Boolean.class) {
                        f.set(obj, cursor.getInt(col) != 0);
                    } else if (t == double.class || t == Double.class) {
                        f.set(obj, cursor.getDouble(col));
                    } else if (t == float.class || t == Float.class) {
                        f.set(obj, cursor.getFloat(col));
                    } else if (t == String.class) {
                        f.set(obj, cursor.getString(col));
                    } else if (t == char.class || t == Character.class) {
                        String s = cursor.getString(col);
                        if (s.length() > 0) {
                            f.set(obj, s.charAt(0));
                        }
                    } else {
                        setNumber(f, obj, cursor.getLong(col));
                    }
                }
                list.add(obj);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + modelClass.getName() + " from its table", e);
        } finally {
            cursor.close();
        }
        return list;
    }
}
