/*
 * Holds one process-wide searches count, and null means none has been set.
 */
package pl.velvolin.helpers.managers;

/**
 * The user's observed searches.
 */
public class SearchesManager {
    private static Integer searchesCount;

    public static void setSearchesCount(Integer count) {
        searchesCount = count;
    }
}
