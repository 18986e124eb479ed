package pl.velvolin.events;

/**
 * Google Play services are missing or unusable; the code says why.
 */
public class PlayServicesErrorEvent {
    public final int code;

    public PlayServicesErrorEvent(int code) {
        this.code = code;
    }
}
