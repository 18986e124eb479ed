/*
 * A serializable class with no properties, which kotlinx.serialization encodes as an empty object,
 * e.g. {} in JSON.
 */
package pl.velvolin.app.chat.data.models

import kotlinx.serialization.Serializable

@Serializable
class EmptyData
