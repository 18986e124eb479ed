package pl.velvolin.app.chat.ui.dialog

import android.content.ComponentCallbacks
import com.norravia.common.util.CommonUtil
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class MapDialogFragmentInjectLambda(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> CommonUtil {

    /**
     * Looks up CommonUtil in Koin on every call. The qualifier and parameters may be null.
     */
    override fun invoke() = callbacks.getKoin().get<CommonUtil>(
        qualifier,
        parameters
    )
}
