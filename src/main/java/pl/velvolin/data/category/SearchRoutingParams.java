package pl.velvolin.data.category;

import java.util.HashMap;

/**
 * Search routing of a category: the search parameters that opening it applies.
 */
public class SearchRoutingParams {

    public static class Params {
        public HashMap<String, Object> routingParams;

        public Params() {
        }
    }
}
