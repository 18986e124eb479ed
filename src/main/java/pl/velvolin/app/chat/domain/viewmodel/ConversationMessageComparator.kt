/*
 * Orders conversation messages by createdAt, earliest first. Elements must be
 * ConversationMessageModel instances, because both are cast before comparing.
 */
package pl.velvolin.app.chat.domain.viewmodel

import pl.velvolin.app.chat.domain.dto.ConversationMessageModel

class ConversationMessageComparator<T> : Comparator<T> {
    override fun compare(object1: T, object2: T): Int =
        compareValues(
            (object1 as ConversationMessageModel).createdAt,
            (object2 as ConversationMessageModel).createdAt
        )
}
