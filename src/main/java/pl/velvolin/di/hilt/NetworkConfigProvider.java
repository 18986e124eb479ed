/*
 * Static-only: provide forwards the app config to NetworkModule's companion and casts the result
 * to NetworkConfig. Any other returned type throws ClassCastException.
 */
package pl.velvolin.di.hilt;

import com.norravia.common.network.NetworkConfig;
import pl.velvolin.config.AppConfig;

/**
 * Factory proxy for NetworkModule.provideNetworkConfig.
 */
public final class NetworkConfigProvider {
    private NetworkConfigProvider() {
    }

    public static NetworkConfig provide(AppConfig config) {
        return (NetworkConfig) NetworkModule.Companion.provideNetworkConfig(config);
    }
}
