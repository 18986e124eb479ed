package pl.velvolin.settings.models

/**
 * Whether a settings change was taken, and the server's messages by field where not.
 */
class SettingsStatus(val isSuccess: Boolean, val errors: Map<String, String>?)
