package pl.velvolin.tracker;

/**
 * Receives tracked events.
 */
public interface TrackingListener {
}
