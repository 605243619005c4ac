// Stand-in for LitePal's FluentQuery: the query chain after LitePal.where(...) as the app uses it.
package org.litepal;

import org.litepal.crud.Orm;
import org.litepal.crud.async.FindMultiExecutor;

import java.util.List;
import java.util.concurrent.Callable;

public class FluentQuery {
    private final String[] conditions;
    private String order;
    private int limit = -1;
    private int offset = -1;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /** For example "id desc"; without it rows come in id order. */
    public FluentQuery order(String column) {
        order = column;
        return this;
    }

    public FluentQuery limit(int value) {
        limit = value;
        return this;
    }

    public FluentQuery offset(int value) {
        offset = value;
        return this;
    }

    /** The matching rows (never null); associated lists are left as the model initialises them. */
    public <T> List<T> find(Class<T> modelClass) {
        return find(modelClass, false);
    }

    /** With isEager the associated lists (and models) of each row are loaded too. */
    public <T> List<T> find(Class<T> modelClass, boolean isEager) {
        return Orm.find(modelClass, conditions, order, limit, offset, isEager);
    }

    /** The first matching row, or null. */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = Orm.find(modelClass, conditions, order, 1, offset, false);
        return list.isEmpty() ? null : list.get(0);
    }

    public int count(Class<?> modelClass) {
        return Orm.count(modelClass, conditions);
    }

    public <T> FindMultiExecutor<T> findAsync(final Class<T> modelClass) {
        return new FindMultiExecutor<>(new Callable<List<T>>() {
            @Override
            public List<T> call() {
                return find(modelClass);
            }
        });
    }
}
