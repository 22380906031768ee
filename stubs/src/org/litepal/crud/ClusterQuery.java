// Small working replacement of LitePal 1.x (not served by any registry): the query that
// DataSupport.where(...) starts; order(...) then find(Class) or count(Class).
package org.litepal.crud;

import android.database.Cursor;

import org.litepal.tablemanager.Connector;

import java.util.List;

public class ClusterQuery {

    private final String[] conditions;
    private String orderBy;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /** An ORDER BY clause such as "id desc". */
    public ClusterQuery order(String column) {
        orderBy = column;
        return this;
    }

    public synchronized <T> List<T> find(Class<T> modelClass) {
        Cursor cursor = Connector.getDatabase().query(modelClass.getSimpleName(), null,
                DataSupport.clause(conditions), DataSupport.args(conditions), null, null, orderBy);
        return DataSupport.read(modelClass, cursor);
    }

    public synchronized int count(Class<?> modelClass) {
        String where = DataSupport.clause(conditions);
        try (Cursor cursor = Connector.getDatabase().rawQuery("SELECT COUNT(1) FROM " + modelClass.getSimpleName()
                + (where == null ? "" : " WHERE " + where), DataSupport.args(conditions))) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }
}
