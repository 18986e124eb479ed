package com.syletia.chat.form

/**
 * The ad the chat form writes to: its id, title, owner and whether its owner takes chat messages.
 */
class ChatFormAd(val id: String, val title: String?, val ownerId: String?, val isChat: Boolean)
