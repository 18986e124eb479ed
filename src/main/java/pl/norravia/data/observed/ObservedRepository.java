package pl.norravia.data.observed;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * The observed ads stored in ObservedDatabase. Each call runs on the database's query executor and
 * waits for it, so callers on any thread, the main one included, see their calls in order.
 */
public class ObservedRepository implements ObservedAdDao {
    private final ObservedDatabase database;

    public ObservedRepository(ObservedDatabase database) {
        this.database = database;
    }

    private <T> T run(Callable<T> call) {
        FutureTask<T> task = new FutureTask<>(call);
        database.getQueryExecutor().execute(task);
        try {
            return task.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
        }
    }

    @Override
    public List<String> getIds() {
        return run(() -> database.observedAdDao().getIds());
    }

    @Override
    public void insert(List<ObservedAd> ads) {
        run(() -> {
            database.observedAdDao().insert(ads);
            return null;
        });
    }

    @Override
    public void delete(String id) {
        run(() -> {
            database.observedAdDao().delete(id);
            return null;
        });
    }

    @Override
    public void deleteAll() {
        run(() -> {
            database.observedAdDao().deleteAll();
            return null;
        });
    }
}
