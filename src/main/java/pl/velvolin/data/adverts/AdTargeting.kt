package pl.velvolin.data.adverts

import pl.velvolin.config.AppConfig

/**
 * The targeting every ad request carries: the app's DFP parameters.
 */
class AdTargeting(private val config: AppConfig) {
    fun getTargetingParams(): Map<String, Any?> = config.getDfpParameters()
}
