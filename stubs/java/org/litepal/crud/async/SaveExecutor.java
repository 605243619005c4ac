// Stand-in for LitePal's SaveExecutor: saves models off the main thread and reports on the main thread.
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;
import org.litepal.crud.callback.SaveCallback;

import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class SaveExecutor {
    /** Daemon threads for the asynchronous LitePal calls. */
    static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "litepal-async");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Collection<? extends LitePalSupport> models;

    /**
     * LitePal's own SaveExecutor takes no models; saveAllAsync submits the save task to it,
     * whereas this stub is handed the collection directly.
     */
    public SaveExecutor(Collection<? extends LitePalSupport> models) {
        this.models = models;
    }

    public void listen(final SaveCallback callback) {
        BACKGROUND.execute(new Runnable() {
            @Override
            public void run() {
                final boolean success = LitePal.saveAll(models);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFinish(success);
                        }
                    }
                });
            }
        });
    }
}
