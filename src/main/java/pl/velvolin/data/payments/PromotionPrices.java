/*
 * Turns a JSON object whose field names are free-form keys into a map from each key to a
 * PromotionPriceDefinition, using a custom Jackson deserializer bound to the class. For example,
 * an object with fields a and b, each holding a price object, yields prices with keys a and b;
 * being a HashMap, it keeps no field order.
 */
package pl.velvolin.data.payments;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@JsonDeserialize(using = PromotionPrices.PromotionPricesDeserializer.class)
public class PromotionPrices {

    public HashMap<String, PromotionPriceDefinition> prices;

    public static class PromotionPricesDeserializer extends JsonDeserializer<PromotionPrices> {
        @Override
        public PromotionPrices deserialize(JsonParser jp, DeserializationContext context) throws IOException {
            final JsonNode node = jp.getCodec().readTree(jp);

            final PromotionPrices prices = new PromotionPrices();
            prices.prices = new HashMap<>();

            // fields() yields nothing for a node that is not an object, so such input gives an
            // empty map rather than an error.
            final Iterator<Map.Entry<String, JsonNode>> iterator = node.fields();
            // Values are read with a fresh default ObjectMapper, so settings of the mapper that
            // started this parse do not apply to them.
            final ObjectMapper mapper = new ObjectMapper();

            while(iterator.hasNext()) {
                final Map.Entry<String, JsonNode> item = iterator.next();
                final PromotionPriceDefinition priceDefinition = mapper.readValue(item.getValue().traverse(mapper), PromotionPriceDefinition.class);
                prices.prices.put(item.getKey(), priceDefinition);
            }

            return prices;
        }
    }
}
