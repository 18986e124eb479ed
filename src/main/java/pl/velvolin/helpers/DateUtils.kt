package pl.velvolin.helpers

import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter

class DateUtils {
    companion object {
        private val format = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm")

        /** The date and time as written in the date's own offset; empty for no date. */
        fun formatDate(date: OffsetDateTime?): String = date?.format(format) ?: ""
    }
}
