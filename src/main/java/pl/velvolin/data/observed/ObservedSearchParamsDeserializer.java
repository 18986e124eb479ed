/*
 * Turns the "params" JSON object of an observed search into an ObservedSearchParameters that holds
 * one flat map of strings. Each top-level entry goes into the map, and the entries of a nested
 * "search" object are added at the same level. Before a key is stored it goes through mapFieldKey,
 * which renames a few server names to the names used elsewhere.
 */
package pl.velvolin.data.observed;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import pl.velvolin.helpers.JsonNodeHelper;

public class ObservedSearchParamsDeserializer extends JsonDeserializer<ObservedSearchParameters> {

    private static final String SEARCH = "search";

    @Override
    public ObservedSearchParameters deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        // Reads the whole params object as a tree so its fields can be walked in order.
        final JsonNode root = jp.getCodec().readTree(jp);
        final ObservedSearchParameters ob = new ObservedSearchParameters();
        final HashMap<String, String> map = new HashMap<>();
        // The map is attached before it is filled, so the returned object sees every entry put in
        // below.
        ob.setSearchParams(map);

        Iterator<Map.Entry<String, JsonNode>> elements = root.fields();
        Map.Entry<String, JsonNode> item;
        String sKey;
        JsonNode j;
        while (elements.hasNext()) {
            item = elements.next();
            j = item.getValue();
            // Entries of the nested "search" object are flattened into the same map
            if (item.getKey().equals(SEARCH)){
                final Iterator<Map.Entry<String, JsonNode>> searchIterator = j.fields();
                while(searchIterator.hasNext()){
                    final Map.Entry<String, JsonNode> searchItem = searchIterator.next();
                    sKey = searchItem.getKey();
                    j = searchItem.getValue();
                    map.put(mapFieldKey(sKey), JsonNodeHelper.Companion.asText(j));
                }
            } else {
                // asText gives the text form of a scalar; for example, the number 5 becomes "5".
                // When two keys map to the same name, the later one overwrites the earlier.
                map.put(mapFieldKey(item.getKey()), j.asText());
            }
        }
        return ob;
    }

    /**
     * For example, {"category":"5","search":{"q":"bike","order":"price"}} becomes {category=5,
     * query=bike, sort_by=price}.
     */
    private String mapFieldKey(String sKey) {
        switch(sKey){
            case "private_business":
                return "owner_type";

            case "order":
                return "sort_by";

            case "q":
                return "query";

            // Any key that is not listed keeps its name as is.
            default:
                return sKey;
        }
    }
}
