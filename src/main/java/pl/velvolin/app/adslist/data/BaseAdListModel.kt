package pl.velvolin.app.adslist.data

import pl.norravia.base.data.ErrorResponse

/**
 * A loaded page of a listing: its items, the total, the next page's address and the search's id;
 * or the error that stopped the load.
 */
class BaseAdListModel<T>(
    val data: List<T> = emptyList(),
    val totalCount: Int = 0,
    val nextPageUrl: String? = null,
    private val searchId: String? = null,
    val error: ErrorResponse? = null
) {
    fun getSearchId() = searchId
}
