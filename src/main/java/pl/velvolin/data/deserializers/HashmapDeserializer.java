/*
 * Turns a JSON object into a flat string-to-string map by converting each value with asText and
 * dropping the "_key" entry, the same field name that KeyOrderDeserializer reads.
 */
package pl.velvolin.data.deserializers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Simple string to string map deserializer
 */

public class HashmapDeserializer extends JsonDeserializer<HashMap<String, String>> {
    @Override
    public HashMap<String, String> deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        HashMap<String, String> map = new HashMap<>();
        JsonNode tree = jp.readValueAsTree();

        Iterator<Map.Entry<String, JsonNode>> iter = tree.fields();
        for (; iter.hasNext(); ) {
            Map.Entry<String, JsonNode> entry = iter.next();
            // Example: {"a":"x","n":5,"_key":"..."} yields {a=x, n=5}, because non-string scalars
            // become their text form and "_key" is skipped.
            if (!entry.getKey().equals("_key")) {
                map.put(entry.getKey(), entry.getValue().asText());
            }
        }
        return map;

    }
}
