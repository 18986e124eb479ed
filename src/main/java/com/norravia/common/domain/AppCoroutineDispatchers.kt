package com.norravia.common.domain

import kotlinx.coroutines.CoroutineDispatcher

/**
 * The dispatchers the app's view models run their work on.
 */
class AppCoroutineDispatchers(val io: CoroutineDispatcher, val main: CoroutineDispatcher) {
    fun io(): CoroutineDispatcher = io
}
