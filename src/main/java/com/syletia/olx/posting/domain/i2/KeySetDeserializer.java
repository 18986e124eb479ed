package com.syletia.olx.posting.domain.i2;

import pl.velvolin.data.deserializers.InvertedHashMapDeserializer;

/**
 * The key set of a {"key": flag, ...} object: the same reading as InvertedHashMapDeserializer.
 */
public class KeySetDeserializer extends InvertedHashMapDeserializer {
}
