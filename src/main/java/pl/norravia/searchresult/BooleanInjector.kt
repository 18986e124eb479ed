package pl.norravia.searchresult

import android.content.ComponentCallbacks

/**
 * Gets [Boolean] from Koin
 * @param qualifier Koin Qualifier - may be null
 * @param parameters Koin Parameters - may be null
 */
class BooleanInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: org.koin.core.g.a?,
    private val parameters: (() -> org.koin.core.e.a)?
) : () -> Boolean {
    /**
     * Koin resolves by type plus qualifier, so for a plain Boolean the qualifier decides which
     * definition answers.
     */
    override fun invoke(): Boolean =
        org.koin.android.ext.android.a.a(callbacks).f().j().g(Boolean::class, qualifier, parameters)
}
