package pl.norravia.android.tasks.results;

/**
 * What a background task gives back: its result, or the error it ended with.
 */
public class AsyncResult<T> {
    public T result;
    public Exception error;
}
