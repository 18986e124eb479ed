package app.naming

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

/**
 * Quick solution to store Class full names to string in map to avoid repeating same operation.
 */
private val fullNameCache = ConcurrentHashMap<KClass<*>, String>()

/**
 * Caches the JVM binary name; two threads missing together both compute and store the same string.
 */
fun KClass<*>.getFullName() = fullNameCache[this] ?: this.saveCache()

fun KClass<*>.saveCache(): String {
    val name = this.java.name
    fullNameCache[this] = name
    return name
}
