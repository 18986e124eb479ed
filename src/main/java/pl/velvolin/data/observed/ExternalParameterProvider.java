package pl.velvolin.data.observed;

/**
 * A search given from outside: where and in what category it looks, and its parameters.
 */
public interface ExternalParameterProvider {
    String getRegion();

    String getCategory();

    String getCity();

    String getDistrict();

    String getLocationLabel();

    ObservedSearchParameters getObservedSearchParameters();
}
