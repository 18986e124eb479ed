package pl.velvolin.adapters.badge;

/**
 * The number shown on the app's badge.
 */
public class BadgeStore {
    public static Integer badge = 0;
}
