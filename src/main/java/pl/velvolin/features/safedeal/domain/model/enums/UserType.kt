package pl.velvolin.features.safedeal.domain.model.enums

/** Which side of a transaction the user is on. */
enum class UserType { SELLER, BUYER }
