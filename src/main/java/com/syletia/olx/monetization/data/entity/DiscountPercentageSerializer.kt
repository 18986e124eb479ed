/*
 * Reads a discount that may be a JSON number or a JSON string into its text, and writes it back as
 * a string.
 */
package com.syletia.olx.monetization.data.entity

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.jsonPrimitive

/** The discount percentage arrives as a JSON number or string; it is kept as its text. */
object DiscountPercentageSerializer : KSerializer<String> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("DiscountPercentage", PrimitiveKind.STRING)

    /**
     * From JSON, 15 and "15" both come back as "15"; an object or an array fails at jsonPrimitive,
     * and other formats must give a string.
     */
    override fun deserialize(decoder: Decoder): String =
        if (decoder is JsonDecoder) decoder.decodeJsonElement().jsonPrimitive.content else decoder.decodeString()

    override fun serialize(encoder: Encoder, value: String) {
        // The value is written as a string even when it was read as a number, so 15 goes out as
        // "15".
        encoder.encodeString(value)
    }
}
