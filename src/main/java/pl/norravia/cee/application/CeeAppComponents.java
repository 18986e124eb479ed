package pl.norravia.cee.application;

/**
 * Components of the CEE app.
 */
public class CeeAppComponents {
    public static CeeAppComponents create() {
        return new CeeAppComponents();
    }

    /** The app's configuration. */
    public pl.velvolin.config.AppConfig config() {
        return pl.velvolin.application.TablicaApplication.getInstance().getConfig();
    }

    /** The app's request configuration. */
    public pl.velvolin.providers.ConfigProvider getConfigProvider() {
        return pl.velvolin.application.TablicaApplication.getInstance().createRequestFactory();
    }
}
