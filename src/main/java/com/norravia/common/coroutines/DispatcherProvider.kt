package com.norravia.common.coroutines

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The dispatchers the view models run their work on. */
class DispatcherProvider(val io: CoroutineDispatcher = Dispatchers.IO)
