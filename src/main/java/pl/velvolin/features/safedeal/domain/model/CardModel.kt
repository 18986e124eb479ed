package pl.velvolin.features.safedeal.domain.model

import kotlinx.serialization.Serializable

/** A card the seller is paid out to, shown by its masked number. */
@Serializable
data class CardModel(val id: String, val mask: String)

/** The seller's delivery account: the cards to be paid out to and where a card is added. */
@Serializable
data class UserModel(val cards: List<CardModel>? = null, val transferDetails: String)
