/*
 * Streams a JSON object token by token and collects its field names into a set, ignoring the
 * values, so an object of flags reads as a set of keys.
 */
package pl.velvolin.data.deserializers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.util.HashSet;

/**
 * Hashmap deserializer. Reverses string/bool values to work as set.
 */

public class InvertedHashMapDeserializer extends JsonDeserializer<HashSet<String>> {
    @Override
    public HashSet<String> deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        HashSet<String> set = new HashSet<>();
        JsonToken token;
        while (!jp.isClosed()) {

            token = jp.nextToken();
            // Stops at the object's closing brace, or when the input runs out and nextToken
            // returns null.
            if (token == null || token.equals(JsonToken.END_OBJECT)) {
                break;
            }

            if (JsonToken.FIELD_NAME.equals(token)) {
                jp.getCurrentName();
                // Moves onto the value, where Jackson still reports the enclosing field name, so
                // the key is what gets added. Example: {"a":true,"b":false} gives {a, b}, since
                // values are not checked.
                jp.nextToken();
                set.add(jp.getCurrentName());
            }
        }
        return set;

    }
}
