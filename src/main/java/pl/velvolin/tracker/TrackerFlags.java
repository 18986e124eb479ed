/*
 * Holds one public static flag, enabled, which starts true.
 */
package pl.velvolin.tracker;

/**
 * Tracking switch.
 */
public class TrackerFlags {
    public static boolean enabled = true;
}
