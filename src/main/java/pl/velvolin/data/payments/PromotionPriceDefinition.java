package pl.velvolin.data.payments;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The price of one promotion.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PromotionPriceDefinition {
}
