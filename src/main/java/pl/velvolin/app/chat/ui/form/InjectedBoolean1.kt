/*
 * Zero-argument function that resolves a Boolean from the Koin container reached through the given
 * ComponentCallbacks. The lookup repeats on every invoke, and the qualifier and parameter supplier
 * may both be null.
 */
package pl.velvolin.app.chat.ui.form

import android.content.ComponentCallbacks
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters

class InjectedBoolean1(private val callbacks: ComponentCallbacks, private val qualifier: org.koin.core.qualifier.Qualifier?, private val parameters: (() -> DefinitionParameters)?) : Lambda<Boolean>(0), () -> Boolean {
    override fun invoke(): Boolean = callbacks.getKoin().get(Boolean::class, qualifier, parameters)


}
