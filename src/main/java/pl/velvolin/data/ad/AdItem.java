package pl.velvolin.data.ad;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One ad with its details.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AdItem {
}
