package pl.velvolin.app.chat.data.models

import com.garletor.torg.R

/**
 * Which of the user's conversations the list shows; param is the value of the "filter" query of
 * the conversations call (none for all of them).
 */
enum class Filter(val param: String?) {
    All(null),
    Unread("unread"),
    Observed("observed");

    companion object {
        /** The filters in the order the dialog lists them, each with its title. */
        fun titleResIds(): Map<Filter, Int> = linkedMapOf(
            All to R.string.chat_filter_all,
            Unread to R.string.chat_filter_unread,
            Observed to R.string.chat_filter_observed
        )
    }
}
