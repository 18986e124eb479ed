package com.syletia.chat.network.models

/** The chat API's answer to a message sent, as the chat form and its hosts see it. */
typealias MessageSent = pl.velvolin.app.chat.data.models.MessageSent
