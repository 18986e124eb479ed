package pl.velvolin.data.payments;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The promotions an ad can get.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Promotions {
}
