package pl.velvolin.providers;

import com.garletor.torg.R;

import pl.velvolin.application.TablicaApplication;

/**
 * Provides the app's configuration.
 */
public class ConfigProvider {
    /** The remote settings' values held in the app. */
    public pl.velvolin.config.LocalRemoteConfig getLocalRemoteConfig() {
        return new pl.velvolin.config.LocalRemoteConfig(pl.velvolin.application.TablicaApplication.getInstance());
    }

    /**
     * The settings in force: the HTTP login that the marketplace's web pages ask for, if any.
     */
    public Config currentConfig() {
        TablicaApplication app = TablicaApplication.getInstance();
        return new Config(app.getString(R.string.http_auth_user), app.getString(R.string.http_auth_password));
    }

    public static class Config {
        private final String httpAuthUser;
        private final String httpAuthPassword;

        Config(String httpAuthUser, String httpAuthPassword) {
            this.httpAuthUser = httpAuthUser;
            this.httpAuthPassword = httpAuthPassword;
        }

        public String httpAuthUser() {
            return httpAuthUser;
        }

        public String httpAuthPassword() {
            return httpAuthPassword;
        }
    }
}
