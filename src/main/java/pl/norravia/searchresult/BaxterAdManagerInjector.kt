package pl.norravia.searchresult

import android.content.ComponentCallbacks
import com.naspers.advertising.baxterandroid.domain.manager.BaxterAdManager

/**
 * Gets [BaxterAdManager] from Koin
 * @param qualifier Koin Qualifier - may be null
 * @param parameters Koin Parameters - may be null
 */
class BaxterAdManagerInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: org.koin.core.g.a?,
    private val parameters: (() -> org.koin.core.e.a)?
) : () -> BaxterAdManager {
    /**
     * Each invoke repeats the resolution with the same arguments; whether the same instance comes
     * back depends on the Koin definition.
     */
    override fun invoke(): BaxterAdManager =
        org.koin.android.ext.android.a.a(callbacks).f().j().g(BaxterAdManager::class, qualifier, parameters)
}
