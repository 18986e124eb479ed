/*
 * Reuses SearchResultFragment unchanged except that it reports its screen name as savedsearches.
 */
package pl.norravia.searchresult

class SavedSearchesFragment : SearchResultFragment() {

    override fun getScreenName(): String {
        return "savedsearches"
    }
}
