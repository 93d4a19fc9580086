/*
 * Supplies the app's executors: a background executor, which defaults to a single thread, and a
 * main-thread executor that hands work to the UI thread's message queue. The background executor
 * is exposed both as a field and through getBackgroundExecutor.
 */
package app.common;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors {

    public final Executor backgroundExecutor;


    public static class MainThreadExecutor implements Executor {
        /**
         * Bound to the main looper, so every posted command runs on the UI thread whichever thread
         * calls execute.
         */
        public Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable command) {
            // post queues the command and returns at once; commands run in the order they were
            // posted.
            mainHandler.post(command);
        }
    }


    public AppExecutors(Executor backgroundExecutor, Executor networkExecutor,
                        Executor mainThreadExecutor) {
        this.backgroundExecutor = backgroundExecutor;
    }

    public AppExecutors() {
        // A single-thread executor runs background tasks one at a time, in submission order, so
        // they never overlap.
        this(Executors.newSingleThreadExecutor(),
                Executors.newFixedThreadPool(3),
                new MainThreadExecutor());
    }

    public Executor getBackgroundExecutor() {
        return backgroundExecutor;
    }

}
