package pl.velvolin.logic.network.url;

/**
 * Joins a base URL and a path with one slash between them.
 */
public class UrlBuilder {
    private final String base;
    private final String path;

    public UrlBuilder(String base, String path) {
        this.base = base;
        this.path = path;
    }

    public String build() {
        String start = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
        String end = path.startsWith("/") ? path.substring(1) : path;
        return start + "/" + end;
    }
}
