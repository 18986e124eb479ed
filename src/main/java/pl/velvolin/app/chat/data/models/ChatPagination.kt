package pl.velvolin.app.chat.data.models

import kotlinx.serialization.Serializable

/**
 * Links of a page of the chat API: the address of the next page, if any.
 */
@Serializable
class ChatPagination(val next: String? = null)
