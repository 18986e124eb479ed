package pl.norravia.searchresult

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import com.naspers.advertising.baxterandroid.domain.manager.BaxterAdManager

/**
 * Gets [BaxterAdManager] from Koin
 * @param qualifier Koin Qualifier - may be null
 * @param parameters Koin Parameters - may be null
 */
class BaxterAdManagerInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: org.koin.core.qualifier.Qualifier?,
    private val parameters: org.koin.core.parameter.ParametersDefinition?
) : () -> BaxterAdManager {
    /**
     * Each invoke repeats the resolution with the same arguments; whether the same instance comes
     * back depends on the Koin definition.
     */
    override fun invoke(): BaxterAdManager =
        callbacks.getKoin().get(BaxterAdManager::class, qualifier, parameters)
}
