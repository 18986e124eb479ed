package pl.norravia.searchresult

import android.content.ComponentCallbacks

/**
 * Gets [SearchDependency] from Koin
 * @param qualifier Koin Qualifier - may be null
 * @param parameters Koin Parameters - may be null
 */
class SearchDependencyInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: org.koin.core.g.a?,
    private val parameters: (() -> org.koin.core.e.a)?
) : () -> SearchDependency {
    /**
     * Construction does no lookup; a missing definition only surfaces when invoke is called.
     */
    override fun invoke(): SearchDependency =
        org.koin.android.ext.android.a.a(callbacks).f().j().g(SearchDependency::class, qualifier, parameters)
}
