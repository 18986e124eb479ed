/*
 * Immutable holder of one query; toString returns it so string conversion shows the query.
 */
package pl.velvolin.data;

/**
 * A search query suggestion.
 */
public class SearchParam {
    public final String query;

    public SearchParam(String query) {
        this.query = query;
    }

    @Override
    public String toString() {
        return query;
    }
}
