package pl.velvolin.app.chat.ui.activity

import android.content.ComponentCallbacks
import com.norravia.common.util.CommonUtility
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

/**
 * Each invoke resolves CommonUtility again from the Koin instance of callbacks, so this class
 * keeps no reference between calls.
 */
internal class CommonUtilityInjection(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> DefinitionParameters)?
): Function0<CommonUtility?> by ({
    val koin = callbacks.getKoin()
    val value = koin.d().e(
        com.norravia.common.util.CommonUtility::class,
        qualifier,
        parameters
    )
    value
})
