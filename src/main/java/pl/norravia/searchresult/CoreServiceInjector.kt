package pl.norravia.searchresult

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import com.norravia.common.core.CoreService

/**
 * Gets [CoreService] from Koin
 * @param qualifier Koin Qualifier - may be null
 * @param parameters Koin Parameters - may be null
 */
class CoreServiceInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: org.koin.core.qualifier.Qualifier?,
    private val parameters: org.koin.core.parameter.ParametersDefinition?
) : () -> CoreService {
    /**
     * Qualifier and parameters are captured at construction and reused unchanged on every lookup.
     */
    override fun invoke(): CoreService =
        callbacks.getKoin().get(CoreService::class, qualifier, parameters)
}
