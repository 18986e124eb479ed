package pl.norravia.searchresult

import android.content.ComponentCallbacks
import pl.velvolin.data.ParamFieldsController

/**
 * Gets [ParamFieldsController] from Koin
 * @param qualifier Koin Qualifier - may be null
 * @param parameters Koin Parameters - may be null
 */
class ParamFieldsControllerInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: org.koin.core.g.a?,
    private val parameters: (() -> org.koin.core.e.a)?
) : () -> ParamFieldsController {
    /**
     * Each call resolves again with the stored qualifier and parameters; null values for either
     * are passed through unchanged.
     */
    override fun invoke(): ParamFieldsController =
        org.koin.android.ext.android.a.a(callbacks).f().j().g(ParamFieldsController::class, qualifier, parameters)
}
