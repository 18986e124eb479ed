package pl.norravia.searchresult

import android.content.ComponentCallbacks
import com.norravia.common.util.UtilityService

/**
 * Gets [UtilityService] from Koin
 * @param qualifier Koin Qualifier - may be null
 * @param parameters Koin Parameters - may be null
 */
class UtilityServiceInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: org.koin.core.g.a?,
    private val parameters: (() -> org.koin.core.e.a)?
) : () -> UtilityService {
    /**
     * The lookup runs on every invoke; a caller that needs one shared instance must keep the
     * result itself.
     */
    override fun invoke(): UtilityService =
        org.koin.android.ext.android.a.a(callbacks).f().j().g(UtilityService::class, qualifier, parameters)
}
