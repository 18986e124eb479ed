package pl.velvolin.app.startup.data

/**
 * A feature switched on by the server, with its settings.
 */
class FeaturesData(val name: String, val payload: Map<String, String>?)
