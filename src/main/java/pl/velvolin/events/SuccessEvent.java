package pl.velvolin.events;

/**
 * A city lookup that found cities.
 */
public class SuccessEvent extends CityLookupEvent {
}
