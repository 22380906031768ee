// Small working replacement of LitePal 1.x (not served by any registry): opens the SQLite database
// that assets/litepal.xml describes (<dbname>, <version>, <list><mapping class=.../>) and creates one
// table per mapped class: table = simple class name, column = declared field name in lower case (LitePal's default
// case rule, which the code's cursor lookups such as getColumnIndex("usesecond") rely on), plus
// "id INTEGER PRIMARY KEY AUTOINCREMENT" (a field named id is that key).
package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.LitePalApplication;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class Connector {

    private static Helper sHelper;
    private static Context sContext;

    /**
     * Callers may close() the returned database: the next call opens it again. A new application
     * context (a new process, or a new test) gets its own helper.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        Context context = LitePalApplication.getContext();
        if (sHelper == null || sContext != context) {
            if (sHelper != null) {
                sHelper.close();
            }
            sContext = context;
            sHelper = new Helper(context);
        }
        return sHelper.getWritableDatabase();
    }

    /** The persisted fields of a model class: declared, non-static, non-transient, of a simple type. */
    public static List<Field> columnFields(Class<?> cls) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                        || sqlType(f.getType()) == null) {
                    continue;
                }
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    /** SQLite type of a Java field type, or null when the field is not a column (lists, models). */
    public static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        return null;
    }

    private static class Helper extends SQLiteOpenHelper {
        private final List<String> classes;

        Helper(Context context) {
            this(context, readConfig(context));
        }

        private Helper(Context context, Object[] config) {
            super(context, (String) config[0], null, (Integer) config[1]);
            @SuppressWarnings("unchecked")
            List<String> list = (List<String>) config[2];
            classes = list;
        }

        /** Reads dbname, version and the mapped classes from assets/litepal.xml. */
        private static Object[] readConfig(Context context) {
            String name = null;
            int version = 1;
            List<String> list = new ArrayList<>();
            try (InputStream in = context.getAssets().open("litepal.xml")) {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                    if (e != XmlPullParser.START_TAG) {
                        continue;
                    }
                    String tag = parser.getName();
                    if ("dbname".equals(tag)) {
                        name = parser.getAttributeValue(null, "value");
                    } else if ("version".equals(tag)) {
                        version = Integer.parseInt(parser.getAttributeValue(null, "value").trim());
                    } else if ("mapping".equals(tag)) {
                        list.add(parser.getAttributeValue(null, "class").trim());
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("cannot read assets/litepal.xml", e);
            }
            if (name == null || name.trim().length() == 0) {
                throw new IllegalStateException("assets/litepal.xml has no <dbname value=...>");
            }
            name = name.trim();
            if (!name.endsWith(".db")) {
                name = name + ".db";
            }
            return new Object[]{name, version, list};
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            createTables(db);
        }

        /** Creates missing tables, and adds columns for fields that a table does not have yet. */
        private void createTables(SQLiteDatabase db) {
            for (String className : classes) {
                Class<?> cls;
                try {
                    cls = Class.forName(className);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException("litepal.xml maps a missing class " + className, e);
                }
                String table = cls.getSimpleName();
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                        .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
                List<Field> fields = columnFields(cls);
                for (Field f : fields) {
                    if (!f.getName().equalsIgnoreCase("id")) {
                        sql.append(", ").append(f.getName().toLowerCase()).append(' ').append(sqlType(f.getType()));
                    }
                }
                db.execSQL(sql.append(')').toString());
                List<String> existing = new ArrayList<>();
                try (android.database.Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
                    while (c.moveToNext()) {
                        existing.add(c.getString(c.getColumnIndexOrThrow("name")).toLowerCase());
                    }
                }
                for (Field f : fields) {
                    if (!existing.contains(f.getName().toLowerCase())) {
                        db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + f.getName().toLowerCase() + " " + sqlType(f.getType()));
                    }
                }
            }
        }
    }
}
