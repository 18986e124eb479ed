/*
 * Holds a public static enabled flag that starts true.
 */
package pl.velvolin.tracker;

/**
 * Tracking switch.
 */
public class TrackerSession {
    public static boolean enabled = true;
}
