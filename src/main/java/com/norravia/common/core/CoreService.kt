package com.norravia.common.core

/**
 * The core service of the common module: the same service the app's Hilt bridge gives.
 */
typealias CoreService = shared.library.core.CoreService
