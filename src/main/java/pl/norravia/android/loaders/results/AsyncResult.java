package pl.norravia.android.loaders.results;

/**
 * What a loader got: its data, or the exception that stopped it.
 */
public class AsyncResult<T> {
    public final T data;
    public final Exception exception;

    private AsyncResult(T data, Exception exception) {
        this.data = data;
        this.exception = exception;
    }

    public static <T> AsyncResult<T> success(T data) {
        return new AsyncResult<>(data, null);
    }

    public static <T> AsyncResult<T> error(Exception exception) {
        return new AsyncResult<>(null, exception);
    }
}
