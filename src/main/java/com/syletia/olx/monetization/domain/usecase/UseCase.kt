package com.syletia.olx.monetization.domain.usecase

import com.syletia.olx.monetization.data.repository.mapNetworkError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal interface UseCase {
    // Wraps the block's value, or its error after network error mapping, in a Result.
    suspend operator fun <T> invoke(block: suspend () -> T): Result<T> = try {
        Result.success(block())
    } catch (err: Throwable) {
        Result.failure(err.mapNetworkError())
    }

    /**
     * Switches to Dispatchers.IO first, so both the block and the error mapping in invoke run off
     * the caller's thread.
     */
    suspend fun <T> executeOnIo(block: suspend () -> T): Result<T> = withContext(context = Dispatchers.IO) {
        invoke { block() }
    }
}
