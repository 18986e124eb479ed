package pl.norravia.android.util;

import android.os.AsyncTask;

/**
 * Runs an AsyncTask on the shared pool, so tasks run side by side.
 */
public final class TaskRunner {
    private TaskRunner() {
    }

    @SafeVarargs
    public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
