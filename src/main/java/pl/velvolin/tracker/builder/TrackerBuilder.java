package pl.velvolin.tracker.builder;

/**
 * Builds the app's trackers.
 */
public class TrackerBuilder {
}
