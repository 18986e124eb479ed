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
 * Labels of an observed search: each label name maps to its texts by key. Labels that are no
 * object, and a labels value that is no object (an empty list), give no entries.
 */
public class ObservedLabelsDeserializer extends JsonDeserializer<HashMap<String, HashMap<String, String>>> {
    @Override
    public HashMap<String, HashMap<String, String>> deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        HashMap<String, HashMap<String, String>> labels = new HashMap<>();
        JsonNode tree = jp.readValueAsTree();
        for (Iterator<Map.Entry<String, JsonNode>> it = tree.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> label = it.next();
            if (label.getValue().isObject()) {
                HashMap<String, String> texts = new HashMap<>();
                for (Iterator<Map.Entry<String, JsonNode>> t = label.getValue().fields(); t.hasNext(); ) {
                    Map.Entry<String, JsonNode> text = t.next();
                    texts.put(text.getKey(), text.getValue().asText());
                }
                labels.put(label.getKey(), texts);
            }
        }
        return labels;
    }
}
