package pl.velvolin.di.hilt;

import java.util.Map;

import pl.velvolin.data.ParametersController;

/**
 * Provides the CURRENCY_MAP taken from the parameter definitions.
 */
public final class HeadersProvider {
    private HeadersProvider() {
    }

    public static Map<String, String> provide(ParametersController parametersController) {
        return parametersController.getCurrencyMap();
    }
}
