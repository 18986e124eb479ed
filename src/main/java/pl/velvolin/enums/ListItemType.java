package pl.velvolin.enums;

/**
 * How the ad list shows its items.
 */
public enum ListItemType {
    LIST(11), GALLERY(12), Grid(13), LIST_JOB(14);

    public final int id;

    ListItemType(int id) {
        this.id = id;
    }
}
