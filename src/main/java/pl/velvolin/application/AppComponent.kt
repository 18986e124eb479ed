package pl.velvolin.application

import pl.velvolin.config.AppConfig

/** The app's parts that screens reach through the application. */
class AppComponent(val configHolder: ConfigHolder) {
    class ConfigHolder(val config: AppConfig)
}
