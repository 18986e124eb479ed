package pl.velvolin.app.chat.ui.activity

import android.content.ComponentCallbacks
import com.norravia.common.util.CommonUtil
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

/**
 * Each invoke resolves CommonUtil again from the Koin instance of callbacks, so this class
 * keeps no reference between calls.
 */
internal class CommonUtilityInjection(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> DefinitionParameters)?
): Function0<CommonUtil?> by ({
    val koin = callbacks.getKoin()
    val value = koin.get(
        com.norravia.common.util.CommonUtil::class,
        qualifier,
        parameters
    )
    value
})
