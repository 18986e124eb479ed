package pl.velvolin.features.safedeal.ui.flags.ukrposhta

import pl.velvolin.app.startup.helper.ConfigurationPreference

/** Ukrposhta delivery is on when the start-up configuration turns the feature on. */
object UkrPoshtaFeatureFlag {
    fun isEnabled(): Boolean = ConfigurationPreference.getConfigurationValue("olx_delivery_ukrposhta").isNotEmpty()
}
