package pl.norravia.searchresult

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import pl.velvolin.helpers.managers.ObservedAdsManager

/**
 * Gets [ObservedAdsManager] from Koin
 * @param qualifier Koin Qualifier - may be null
 * @param parameters Koin Parameters - may be null
 */
class ObservedAdsManagerInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: org.koin.core.qualifier.Qualifier?,
    private val parameters: org.koin.core.parameter.ParametersDefinition?
) : () -> ObservedAdsManager {
    /**
     * Building this object resolves nothing; the Koin lookup, and any failure from it, happens
     * only inside invoke.
     */
    override fun invoke(): ObservedAdsManager =
        callbacks.getKoin().get(ObservedAdsManager::class, qualifier, parameters)
}
