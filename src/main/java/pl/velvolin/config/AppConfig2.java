package pl.velvolin.config;

import pl.velvolin.data.config.Config;

/**
 * The server configuration from the last start-up data.
 */
public class AppConfig2 {
    private static Config config;

    public static void setConfig(Config newConfig) {
        config = newConfig;
    }

    public static Config getConfig() {
        return config;
    }
}
