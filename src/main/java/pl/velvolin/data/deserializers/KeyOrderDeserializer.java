/*
 * Reads the "_key" field of a JSON object, whose value is itself JSON text for an array of
 * strings, and parses that inner text into an ordered list.
 */
package pl.velvolin.data.deserializers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Used to deserialize key order (json inside of json string)
 */

public class KeyOrderDeserializer extends JsonDeserializer<ArrayList<String>> {
    @Override
    public ArrayList<String> deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        JsonNode tree = jp.readValueAsTree();
        // Without a "_key" field the result is null, not an empty list.
        if (tree.has("_key")) {
            ObjectMapper objectMapper = new ObjectMapper();
            String keyOrderDict = tree.get("_key").asText();
            TypeFactory tf = TypeFactory.defaultInstance();
            // Example: {"_key":"[\"b\",\"a\"]"} yields [b, a], keeping the order given in the
            // inner array.
            return objectMapper.readValue(keyOrderDict, tf.constructCollectionType(ArrayList.class, String.class));
        }

        return null;

    }
}
