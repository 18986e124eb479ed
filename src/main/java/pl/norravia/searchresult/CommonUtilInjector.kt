package pl.norravia.searchresult

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import com.norravia.common.util.CommonUtil

/**
 * Gets [CommonUtil] from Koin
 * @param qualifier Koin Qualifier - may be null
 * @param parameters Koin Parameters - may be null
 */
class CommonUtilInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: org.koin.core.qualifier.Qualifier?,
    private val parameters: org.koin.core.parameter.ParametersDefinition?
) : () -> CommonUtil {
    /**
     * Nothing is cached here, so every invoke repeats the lookup with the same qualifier and
     * parameters.
     */
    override fun invoke(): CommonUtil =
        callbacks.getKoin().get(CommonUtil::class, qualifier, parameters)
}
