package pl.velvolin.app.chat.ui.activity

import android.content.ComponentCallbacks

import com.norravia.common.util.CommonUtil

import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class CommonUtilityProvider(
    private val componentCallbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : Function0<CommonUtil?> {
    /**
     * Resolves CommonUtil through the Koin container reachable from componentCallbacks on every
     * invoke, passing qualifier and parameters as given.
     */
    override fun invoke(): CommonUtil? = componentCallbacks.getKoin().get(CommonUtil::class, qualifier, parameters)
}
