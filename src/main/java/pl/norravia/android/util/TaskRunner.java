package pl.norravia.android.util;

import android.os.AsyncTask;

/**
 * Runs background tasks side by side on the shared thread pool.
 */
public final class TaskRunner {
    private TaskRunner() {
    }

    @SafeVarargs
    public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
