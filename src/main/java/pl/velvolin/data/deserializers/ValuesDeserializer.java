/*
 * Turns a parameter's values JSON into a ValueValues by reading the subtree once and passing two
 * fresh parsers over it to HashmapDeserializer and KeyOrderDeserializer.
 */
package pl.velvolin.data.deserializers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;

import pl.velvolin.data.parameters.ValueValues;

/**
 * Values of a parameter: the value texts by key (HashmapDeserializer) and their order from "_key"
 * (KeyOrderDeserializer).
 */
public class ValuesDeserializer extends JsonDeserializer<ValueValues> {
    @Override
    public ValueValues deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        // A Jackson parser can be consumed only once, so the tree is read here and traverse gives
        // each helper its own parser over the same nodes.
        JsonNode tree = jp.readValueAsTree();
        HashMap<String, String> vals = new HashmapDeserializer().deserialize(tree.traverse(jp.getCodec()), ctxt);
        ArrayList<String> keys = new KeyOrderDeserializer().deserialize(tree.traverse(jp.getCodec()), ctxt);
        // A null key order becomes an empty list, and the other arguments are filled with null and
        // empty maps.
        return new ValueValues(new LinkedHashMap<>(vals), keys != null ? keys : Collections.<String>emptyList(), null,
                Collections.emptyMap(), Collections.emptyMap());
    }
}
