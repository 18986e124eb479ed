package pl.velvolin.interfaces;

/**
 * Told when the search query or the chosen filters change.
 */
public interface FilterListener {
    void onQueryChanged(String query);

    void onFiltersChanged();
}
