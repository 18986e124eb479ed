package pl.velvolin.tracker2.event.observed

import pl.velvolin.tracker2.event.TrackEvent

/** A search was observed, from the place named. */
class ObservedSearchAddedEvent(origin: String) : TrackEvent("favourite_search_add") {
    init {
        params["origin"] = origin
    }
}
