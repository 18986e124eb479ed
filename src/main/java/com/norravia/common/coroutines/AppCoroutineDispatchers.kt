package com.norravia.common.coroutines

import kotlinx.coroutines.CoroutineDispatcher

/**
 * The dispatchers view models run their work on.
 */
class AppCoroutineDispatchers(val io: CoroutineDispatcher)
