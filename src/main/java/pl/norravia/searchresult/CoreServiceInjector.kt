package pl.norravia.searchresult

import android.content.ComponentCallbacks
import com.norravia.common.core.CoreService

/**
 * Gets [CoreService] from Koin
 * @param qualifier Koin Qualifier - may be null
 * @param parameters Koin Parameters - may be null
 */
class CoreServiceInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: org.koin.core.g.a?,
    private val parameters: (() -> org.koin.core.e.a)?
) : () -> CoreService {
    /**
     * Qualifier and parameters are captured at construction and reused unchanged on every lookup.
     */
    override fun invoke(): CoreService =
        org.koin.android.ext.android.a.a(callbacks).f().j().g(CoreService::class, qualifier, parameters)
}
