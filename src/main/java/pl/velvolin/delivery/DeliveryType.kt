package pl.velvolin.delivery

/**
 * Whether the site offers delivery of the goods (and by whom), or none.
 */
enum class DeliveryType {
    None,
    Delivery
}
