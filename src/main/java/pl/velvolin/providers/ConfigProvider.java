package pl.velvolin.providers;

/**
 * Request configuration of the app.
 */
public class ConfigProvider {
    /** The remote settings' values held in the app. */
    public pl.velvolin.config.LocalRemoteConfig getLocalRemoteConfig() {
        return new pl.velvolin.config.LocalRemoteConfig(pl.velvolin.application.TablicaApplication.getInstance());
    }
}
