/*
 * Exposes four flags as static companion functions, and each returns false whatever its input.
 * provideAnonymousUserDisabled ignores the AppConfig it receives.
 */
package pl.velvolin.di.hilt

import pl.velvolin.config.AppConfig

/**
 * Build-time feature flags of the app.
 */
class FeatureFlags {
    companion object {
        @JvmStatic
        fun provideExtraLogsEnabled(): Boolean = false

        @JvmStatic
        fun provideAnonymousUserDisabled(config: AppConfig): Boolean = false

        @JvmStatic
        fun provideDeveloperMode(): Boolean = false

        @JvmStatic
        fun provideStaging(): Boolean = false
    }
}
