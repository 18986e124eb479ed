package pl.velvolin.events;

/**
 * Outcome of a city lookup.
 */
public class CityLookupEvent {
}
