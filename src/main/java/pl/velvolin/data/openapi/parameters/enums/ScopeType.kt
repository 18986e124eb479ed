package pl.velvolin.data.openapi.parameters.enums

/**
 * Whether an ad offers something or looks for it.
 */
enum class ScopeType(val key: String) {
    OFFER("offer"),
    SEEK("seek");

    companion object {
        fun of(key: String?): ScopeType? = values().firstOrNull { it.key == key }
    }
}
