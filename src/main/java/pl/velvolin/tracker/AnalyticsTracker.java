/*
 * isActive reports the public static flag enabled, which starts true.
 */
package pl.velvolin.tracker;

/**
 * Analytics tracking switch.
 */
public class AnalyticsTracker {
    public static boolean enabled = true;
    public static TrackingListener listener;

    public static boolean isActive() {
        return enabled;
    }
}
