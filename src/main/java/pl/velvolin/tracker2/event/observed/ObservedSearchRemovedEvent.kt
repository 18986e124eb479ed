package pl.velvolin.tracker2.event.observed

import pl.velvolin.tracker2.event.TrackEvent

/** A search is no longer observed, from the place named. */
class ObservedSearchRemovedEvent(origin: String) : TrackEvent("favourite_search_remove") {
    init {
        params["origin"] = origin
    }
}
