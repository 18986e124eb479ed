/*
 * Deserializes any JSON value into its serialized JSON text instead of binding it to a type.
 */
package pl.velvolin.data.net.deserialziers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

public class RawStringDeserialzier extends JsonDeserializer<String> {
    @Override
    public String deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        JsonNode tree = jp.getCodec().readTree(jp);
        // Example: {"a":1} becomes the string {"a":1}, and a JSON string value keeps its quotes.
        return tree.toString();
    }
}
