/*
 * Models one safe-deal transaction as kotlinx.serialization decodes it from the API: the ad, the
 * short state, the courier, the shipment and package receipts, both parties and the payment. The
 * derived status reads nothing but the short state, and its label colour comes straight from the
 * enum entry. The creation time goes through a string serializer that keeps its UTC offset.
 * Shipment defaults to an empty one, and package and buyer default to null, so answers without
 * them still decode.
 */
package pl.velvolin.features.safedeal.domain.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import com.garletor.torg.R
import java.time.OffsetDateTime

/** A safe-deal transaction: the ad bought, its state, the delivery, the parcel and the payment. */
@Serializable
data class Transaction(
    val id: String,
    val ad: AdInfo,
    val statusShort: StatusShort,
    val delivery: Delivery,
    val shipment: Shipment = Shipment(),
    val `package`: Package? = null,
    val seller: Person,
    val buyer: Person? = null,
    val payment: Payment,
    @Serializable(with = OffsetDateTimeSerializer::class)
    val createdAt: OffsetDateTime
) {
    /** The colour of the state's label, by its short state. */
    val status: Status
        get() = Status(statusShort.colorRes)

    @Serializable
    data class AdInfo(val id: String, val title: String, val photoUrl: String? = null)

    class Status(val colorRes: Int?)

    @Suppress("EnumEntryName")
    enum class StatusShort(val colorRes: Int?) {
        // Entry names are lower case because they are written and read by name, both in JSON and
        // as the status query of the transactions call. Sent reuses the accepted colour, and
        // delivered has none, so its status colour is null.
        waiting(R.color.transaction_waiting),
        accepted(R.color.transaction_accepted),
        rejected(R.color.transaction_rejected),
        sent(R.color.transaction_accepted),
        delivered(null)
    }

    enum class ShippingMethod { NOVAPOSHTA, UKRPOSHTA }

    @Serializable
    data class Delivery(val shippingMethod: ShippingMethod)

    @Serializable
    data class Shipment(val cheque: Cheque? = null)

    @Serializable
    data class Package(val cheque: Cheque? = null)

    @Serializable
    data class Cheque(val number: String? = null)

    @Serializable
    data class Person(val id: String, val name: String? = null, val phone: String? = null, val shippingMethod: ShippingMethod? = null)

    @Serializable
    data class Payment(val totalAmount: Int, val sellerPayout: Amount)

    @Serializable
    data class Amount(val amount: Int)
}

/** ISO-8601 date-times with their offset, as the API writes them. */
object OffsetDateTimeSerializer : KSerializer<OffsetDateTime> {
    /**
     * Declared as a primitive string, so the time appears in JSON as a plain string value.
     */
    override val descriptor = PrimitiveSerialDescriptor("OffsetDateTime", PrimitiveKind.STRING)
    /**
     * toString of an OffsetDateTime gives the ISO-8601 text with its offset, which deserialize
     * reads back.
     */
    override fun serialize(encoder: Encoder, value: OffsetDateTime) = encoder.encodeString(value.toString())
    /**
     * A string without an offset, or otherwise malformed, makes parse throw, and that fails
     * decoding of the whole enclosing transaction.
     */
    override fun deserialize(decoder: Decoder): OffsetDateTime = OffsetDateTime.parse(decoder.decodeString())
}
