package pl.velvolin.config

/**
 * Language versions of the app.
 */
enum class LanguageVersionType {
    PL
}
