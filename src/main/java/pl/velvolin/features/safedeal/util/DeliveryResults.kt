package pl.velvolin.features.safedeal.util

import pl.velvolin.features.safedeal.result.DeliveryResult
import retrofit2.HttpException

/** A failed call as a result: an HTTP failure keeps its code. */
fun <T> mapExceptionToResult(e: Exception): DeliveryResult<T> =
    DeliveryResult.Failure(e.message, (e as? HttpException)?.code())
