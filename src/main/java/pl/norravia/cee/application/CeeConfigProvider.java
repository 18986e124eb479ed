package pl.norravia.cee.application;

import pl.velvolin.providers.ConfigProvider;

/**
 * Request configuration of the CEE app.
 */
public class CeeConfigProvider extends ConfigProvider {
}
