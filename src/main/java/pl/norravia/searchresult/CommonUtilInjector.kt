package pl.norravia.searchresult

import android.content.ComponentCallbacks
import com.norravia.common.util.CommonUtil

/**
 * Gets [CommonUtil] from Koin
 * @param qualifier Koin Qualifier - may be null
 * @param parameters Koin Parameters - may be null
 */
class CommonUtilInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: org.koin.core.g.a?,
    private val parameters: (() -> org.koin.core.e.a)?
) : () -> CommonUtil {
    /**
     * Nothing is cached here, so every invoke repeats the lookup with the same qualifier and
     * parameters.
     */
    override fun invoke(): CommonUtil =
        org.koin.android.ext.android.a.a(callbacks).f().j().g(CommonUtil::class, qualifier, parameters)
}
