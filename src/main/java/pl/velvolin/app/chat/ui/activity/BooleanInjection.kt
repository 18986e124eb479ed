/*
 * Each call gets a Boolean from the Koin container of the given component, using the stored
 * qualifier and parameters, so no value is cached between calls.
 */
package pl.velvolin.app.chat.ui.activity

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

internal class BooleanInjection(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> DefinitionParameters)?
): Function0<Boolean?> by ({
    val koin = callbacks.getKoin()
    val value = koin.get(
        kotlin.Boolean::class,
        qualifier,
        parameters
    )
    value
})
