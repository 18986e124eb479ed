package pl.velvolin.tracker.trackers;

/**
 * A tracked page with its name and variant.
 */
public class BaseTrackPage {
    private final String pageName;
    private String pageVariant;

    public BaseTrackPage(String pageName, String pageVariant) {
        this.pageName = pageName;
        this.pageVariant = pageVariant;
    }

    public void setPageVariant(String pageVariant) {
        this.pageVariant = pageVariant;
    }
}
