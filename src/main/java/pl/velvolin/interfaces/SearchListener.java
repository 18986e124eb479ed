package pl.velvolin.interfaces;

/**
 * Told which suggestion the user chose.
 */
public interface SearchListener<T> {
    void onSuggestionSelected(T item);
}
