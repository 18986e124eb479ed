package pl.velvolin.data

/**
 * An observed search.
 */
interface ObservedSearchModel {
    fun getSearchId(): String?
}
