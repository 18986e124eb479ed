package com.syletia.chat.network.models

/** The answer to a message sent, as the chat API gives it. */
typealias MessageSent = pl.velvolin.app.chat.data.models.MessageSent
