package pl.velvolin.data;

/**
 * A suggestion for a typed text: what it shows.
 */
public class AutocompleteData {
    public final String text;

    public AutocompleteData(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
