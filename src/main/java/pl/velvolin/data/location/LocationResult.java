/*
 * Wraps a location suggestion's name, and toString returns it, so anything that prints the object
 * shows only the name.
 */
package pl.velvolin.data.location;

/**
 * A location suggestion.
 */
public class LocationResult {
    public final String name;

    public LocationResult(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
