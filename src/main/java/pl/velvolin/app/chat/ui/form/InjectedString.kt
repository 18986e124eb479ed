/*
 * Zero-argument function that fetches a String from the Koin container reached through the
 * ComponentCallbacks. It uses the optional qualifier and parameter supplier, and it queries again
 * on every invoke.
 */
package pl.velvolin.app.chat.ui.form

import android.content.ComponentCallbacks
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters

class InjectedString(private val callbacks: ComponentCallbacks, private val qualifier: org.koin.core.qualifier.Qualifier?, private val parameters: (() -> DefinitionParameters)?) : Lambda<String>(0), () -> String {
    override fun invoke(): String = callbacks.getKoin().get(String::class, qualifier, parameters)


}
