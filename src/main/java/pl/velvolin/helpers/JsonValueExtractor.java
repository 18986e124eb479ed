package pl.velvolin.helpers;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * The Java value of a JSON value: numbers, booleans and text as themselves, null as null, arrays and
 * objects as their JSON text.
 */
public final class JsonValueExtractor {
    private JsonValueExtractor() {
    }

    public static Object extract(JsonNode node) {
        if (node == null || node.isNull()) {
            return null;
        }
        if (node.isBoolean()) {
            return node.booleanValue();
        }
        if (node.isIntegralNumber()) {
            return node.longValue();
        }
        if (node.isNumber()) {
            return node.doubleValue();
        }
        if (node.isTextual()) {
            return node.textValue();
        }
        return node.toString();
    }
}
