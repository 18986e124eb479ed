package pl.velvolin.events;

/**
 * A city lookup that failed, with its message.
 */
public class FailureEvent extends CityLookupEvent {
    public final String message;

    public FailureEvent(String message) {
        this.message = message;
    }
}
