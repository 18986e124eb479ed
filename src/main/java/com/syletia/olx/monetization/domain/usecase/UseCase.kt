package com.syletia.olx.monetization.domain.usecase

import com.syletia.olx.monetization.data.repository.mapNetworkError
import com.syletia.olx.monetization.j.Outcome
import com.syletia.olx.monetization.j.createFailure
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal interface UseCase {
    // Wraps the block's value, or its error after network error mapping, in an Outcome.
    suspend operator fun <T> invoke(block: suspend () -> T): Outcome<T> = try {
        Outcome<T>(block())
    } catch (err: Throwable) {
        Outcome<T>(createFailure(err.mapNetworkError()))
    }

    /**
     * Switches to Dispatchers.IO first, so both the block and the error mapping in invoke run off
     * the caller's thread.
     */
    suspend fun <T> executeOnIo(block: suspend () -> T): Outcome<T> = withContext(context = Dispatchers.IO) {
        invoke { block() }
    }
}
