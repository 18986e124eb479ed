package pl.velvolin.providers;

/**
 * Request configuration of the app.
 */
public class ConfigProvider {
}
