package com.norravia.common.coroutines

/**
 * The dispatchers the view models run their work on: the app's
 * `com.norravia.common.domain.AppCoroutineDispatchers`, which the app's Koin modules provide.
 */
typealias DispatcherProvider = com.norravia.common.domain.AppCoroutineDispatchers
