package pl.velvolin.data.net.responses

/**
 * Status of a marketplace API response.
 */
enum class ResponseStatus(val key: String) {
    Success("ok"),
    Error("error");

    companion object {
        @JvmStatic
        fun fromName(name: String?): ResponseStatus? = values().firstOrNull { it.key == name }
    }
}
