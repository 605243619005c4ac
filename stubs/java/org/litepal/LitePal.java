// Stand-in for LitePal's static entry point (org.litepal.LitePal): the static calls the app makes.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import org.litepal.crud.LitePalSupport;
import org.litepal.crud.Orm;
import org.litepal.crud.async.FindMultiExecutor;
import org.litepal.crud.async.SaveExecutor;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class LitePal {

    /** Opens the app's database ("word.db"); tables are created when a model is first used. */
    public static void initialize(Context context) {
        Orm.init(context);
    }

    /** conditions[0] is the where clause with ? placeholders, the rest are its arguments. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static <T> T findFirst(Class<T> modelClass) {
        return new FluentQuery(null).findFirst(modelClass);
    }

    /** The rows with these ids in id order, or the whole table when no id is given. */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        return Orm.findAll(modelClass, ids);
    }

    public static <T> FindMultiExecutor<T> findAllAsync(final Class<T> modelClass, final long... ids) {
        return new FindMultiExecutor<>(new Callable<List<T>>() {
            @Override
            public List<T> call() {
                return findAll(modelClass, ids);
            }
        });
    }

    /** sql[0] is run as written, the rest are its arguments. */
    public static Cursor findBySQL(String... sql) {
        return Orm.findBySQL(sql);
    }

    public static int count(Class<?> modelClass) {
        return Orm.count(modelClass, null);
    }

    public static <T extends LitePalSupport> boolean saveAll(Collection<T> collection) {
        return Orm.saveAll(collection);
    }

    public static <T extends LitePalSupport> SaveExecutor saveAllAsync(Collection<T> collection) {
        return new SaveExecutor(collection);
    }

    public static int delete(Class<?> modelClass, long id) {
        return Orm.delete(modelClass, id);
    }

    /** With no conditions every row goes. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return Orm.deleteAll(modelClass, conditions);
    }

    /** The keys of values are column names. With no conditions every row is updated. */
    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        Map<String, Object> columns = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            columns.put(entry.getKey(), entry.getValue());
        }
        return Orm.updateAll(modelClass, columns, conditions);
    }
}
