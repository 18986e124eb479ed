package pl.velvolin.config

import pl.velvolin.application.TablicaApplication

/**
 * Gives the configuration held by the application.
 */
object AppConfigProvider {
    @JvmStatic
    val config: AppConfig
        get() = TablicaApplication.getInstance().config
}
