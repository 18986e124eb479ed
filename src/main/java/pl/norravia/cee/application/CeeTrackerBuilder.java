package pl.norravia.cee.application;

import pl.velvolin.tracker.builder.TrackerBuilder;

/**
 * Tracker builder of the CEE app.
 */
public class CeeTrackerBuilder extends TrackerBuilder {
}
