/*
 * A Jackson deserializer that reads the whole value as a tree and turns each element into a
 * PhotoBucket inside a PhotoSet. In each element object, field names are integer size keys and
 * values are URLs. They become a PhotoSize-to-URL map, and buckets left with no photos are
 * dropped. Size keys are resolved through the application's photo-size registry, so the
 * application instance must exist before parsing.
 */
package pl.velvolin.data

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode

import java.io.IOException

import pl.velvolin.application.TablicaApplication
import pl.velvolin.data.ad.PhotoSize

class PhotoSetDeserializer : JsonDeserializer<PhotoSet>() {

    private data class Photo(val photoSize: PhotoSize, val photoUrl: String)

    @Throws(IOException::class)
    override fun deserialize(
        jp: JsonParser,
        context: DeserializationContext
    ): PhotoSet {
        val node = jp.readValueAsTree<JsonNode>()
        return buildPhotoSet(node)
    }

    private fun buildPhotoSet(node: JsonNode): PhotoSet {
        val photoSet = PhotoSet()

        // For input [{"1":"a","2":"b"},{}], the first element yields a two-entry bucket and the
        // empty object is skipped by the size check below.
        node.forEach { photoBucket ->
            val buckets = photoBucket.fields()
            val photoBucket = buildPhotoBucket(buckets)
            if (photoBucket.photos.size > 0) {
                photoSet.photos.add(photoBucket)
            }
        }

        return photoSet
    }

    private fun buildPhotoBucket(buckets: Iterator<Map.Entry<String, JsonNode>>): PhotoBucket {
        val bucket = PhotoBucket()
        while (buckets.hasNext()) {
            val photo = buckets.next()
            val photoBuilder = buildPhoto(photo)
            // If two keys resolve to the same PhotoSize, the later entry overwrites the earlier
            // URL.
            bucket.photos[photoBuilder.photoSize] = photoBuilder.photoUrl
        }

        return bucket
    }

    private fun buildPhoto(photo: Map.Entry<String, JsonNode>): Photo {
        val photoUrl = photo.value.asText()
        // A non-numeric key throws NumberFormatException, which aborts deserialization of the
        // whole PhotoSet.
        val photoIntKey = photo.key.toInt()
        val photoSize = TablicaApplication.instance().appComponent().dataModule().photoSizes().fromKey(photoIntKey)
        return Photo(photoSize, photoUrl)
    }
}
