// Stand-in for LitePal's FindMultiExecutor: runs a query off the main thread and hands the rows to the main thread.
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import org.litepal.crud.callback.FindMultiCallback;

import java.util.List;
import java.util.concurrent.Callable;

public class FindMultiExecutor<T> {
    private final Callable<List<T>> query;

    /**
     * LitePal's own FindMultiExecutor takes no query here; its async find methods submit the query
     * to it, unlike this stub.
     */
    public FindMultiExecutor(Callable<List<T>> query) {
        this.query = query;
    }

    public void listen(final FindMultiCallback<T> callback) {
        SaveExecutor.BACKGROUND.execute(new Runnable() {
            @Override
            public void run() {
                final List<T> list;
                try {
                    list = query.call();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFinish(list);
                        }
                    }
                });
            }
        });
    }
}
