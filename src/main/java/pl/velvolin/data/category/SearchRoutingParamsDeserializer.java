/*
 * Custom Jackson deserializer that turns the "search" object of a JSON node into a flat
 * key-to-value map on SearchRoutingParams.Params, converting each value through
 * JsonValueExtractor.
 */
package pl.velvolin.data.category;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import pl.velvolin.helpers.JsonValueExtractor;

public class SearchRoutingParamsDeserializer extends JsonDeserializer<SearchRoutingParams.Params> {
    @Override
    public SearchRoutingParams.Params deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        // The whole input is read as a tree first so that the "search" member can be looked up by
        // name, whatever else the object holds.
        JsonNode rootNode = p.readValueAsTree();
        SearchRoutingParams.Params params = new SearchRoutingParams.Params();
        JsonNode search = rootNode.get("search");
        // Without a "search" member the map is never created, so routingParams keeps whatever
        // default Params gives it.
        if (search != null) {
            params.routingParams = new HashMap<>();
            for (Iterator<Map.Entry<String, JsonNode>> it = search.fields(); it.hasNext(); ) {
                Map.Entry<String, JsonNode> entry = it.next();
                String key = entry.getKey();
                JsonNode value = entry.getValue();
                // for array values only the first element is used
                if (value.isArray() && value.size() > 0) {
                    params.routingParams.put(key, JsonValueExtractor.extract(value.get(0)));
                } else {
                    params.routingParams.put(key, JsonValueExtractor.extract(value));
                }
            }
        }
        return params;
    }
}
