/*
 * Resolves the common utility from the Koin container reachable from the given component, using
 * the optional qualifier and parameters; each invoke performs a fresh lookup.
 */
package pl.velvolin.app.chat.attachments

import android.content.ComponentCallbacks
import com.norravia.common.util.CommonUtil
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class CommonUtilityInjector(
    private val thisInject: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<CommonUtil> {
    override operator fun invoke(): CommonUtil {
        return thisInject.getKoin().get<CommonUtil>(
            qualifier,
            parameters
        )
    }
}
