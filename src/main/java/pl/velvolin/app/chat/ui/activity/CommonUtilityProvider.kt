package pl.velvolin.app.chat.ui.activity

import android.content.ComponentCallbacks

import com.norravia.common.util.CommonUtility

import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class CommonUtilityProvider(
    private val componentCallbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : Function0<CommonUtility?> {
    /**
     * Resolves CommonUtility through the Koin container reachable from componentCallbacks on every
     * invoke, passing qualifier and parameters as given.
     */
    override fun invoke(): CommonUtility? = componentCallbacks.getKoin().d().e(CommonUtility::class, qualifier, parameters)
}
