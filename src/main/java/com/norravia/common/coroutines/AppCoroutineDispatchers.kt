package com.norravia.common.coroutines

/**
 * The dispatchers view models run their work on: the same as the app's
 * `com.norravia.common.domain.AppCoroutineDispatchers`, which the app's Koin modules provide.
 */
typealias AppCoroutineDispatchers = com.norravia.common.domain.AppCoroutineDispatchers
