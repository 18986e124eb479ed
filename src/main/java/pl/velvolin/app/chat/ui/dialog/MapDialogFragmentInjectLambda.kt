package pl.velvolin.app.chat.ui.dialog

import android.content.ComponentCallbacks
import com.norravia.common.util.CommonUtility
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class MapDialogFragmentInjectLambda(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> CommonUtility {

    /**
     * Looks up CommonUtility in Koin on every call. The qualifier and parameters may be null.
     */
    override fun invoke() = callbacks.getKoin().get<CommonUtility>(
        qualifier,
        parameters
    )
}
