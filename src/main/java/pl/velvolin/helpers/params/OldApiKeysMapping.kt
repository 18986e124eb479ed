package pl.velvolin.helpers.params

/**
 * Maps search parameter keys to their old API names.
 */
class OldApiKeysMapping : HashMap<String, String>() {
    /**
     * Keys not listed here have no old name, and lookups for them return null.
     */
    init {
        this["search[query]"] = "search[q]"
        this["search[distance]"] = "search[dist]"
    }
}
