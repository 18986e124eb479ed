package pl.norravia.searchresult

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin

/**
 * Gets [Boolean] from Koin
 * @param qualifier Koin Qualifier - may be null
 * @param parameters Koin Parameters - may be null
 */
class BooleanInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: org.koin.core.qualifier.Qualifier?,
    private val parameters: org.koin.core.parameter.ParametersDefinition?
) : () -> Boolean {
    /**
     * Koin resolves by type plus qualifier, so for a plain Boolean the qualifier decides which
     * definition answers.
     */
    override fun invoke(): Boolean =
        callbacks.getKoin().get(Boolean::class, qualifier, parameters)
}
