/*
 * Turns Dates into ISO-8601 strings with a zone offset and back for kotlinx.serialization.
 */
package pl.velvolin.app.chat.data.api

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Dates of the chat API as ISO-8601 text, e.g. 2026-12-15T10:00:00+00:00.
 */
object DateSerializer : KSerializer<Date> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("Date", PrimitiveKind.STRING)

    /**
     * A new SimpleDateFormat each call, as the class is not thread-safe; Locale.ROOT keeps digits
     * plain, and XXX writes a zero offset as Z.
     */
    private fun format() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ROOT)

    override fun serialize(encoder: Encoder, value: Date) = encoder.encodeString(format().format(value))

    /**
     * Text that does not match the pattern throws ParseException.
     */
    override fun deserialize(decoder: Decoder): Date = format().parse(decoder.decodeString())!!
}
