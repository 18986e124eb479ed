/*
 * A sealed result where Success holds non-null data and Failure holds an Exception.
 */
package com.syletia.olx.monetization.result

public sealed class Result2<out T> {
    public class Success<T : Any>(public val data: T) : Result2<T>()
    public class Failure(public val error: Exception) : Result2<Nothing>()
}
