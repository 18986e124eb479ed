package pl.norravia.android.async.result;

/**
 * What a background task gives back: its data, or the error that stopped it.
 */
public class AsyncResult<T> {
    public T data;
    public Exception error;
}
