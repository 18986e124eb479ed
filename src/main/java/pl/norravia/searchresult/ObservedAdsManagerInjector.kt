package pl.norravia.searchresult

import android.content.ComponentCallbacks
import pl.velvolin.helpers.managers.ObservedAdsManager

/**
 * Gets [ObservedAdsManager] from Koin
 * @param qualifier Koin Qualifier - may be null
 * @param parameters Koin Parameters - may be null
 */
class ObservedAdsManagerInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: org.koin.core.g.a?,
    private val parameters: (() -> org.koin.core.e.a)?
) : () -> ObservedAdsManager {
    /**
     * Building this object resolves nothing; the Koin lookup, and any failure from it, happens
     * only inside invoke.
     */
    override fun invoke(): ObservedAdsManager =
        org.koin.android.ext.android.a.a(callbacks).f().j().g(ObservedAdsManager::class, qualifier, parameters)
}
