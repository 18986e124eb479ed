package pl.velvolin.app.chat.ui.form

import android.content.ComponentCallbacks
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.a

/**
 * The String is looked up again on every invoke; this class never stores the result.
 */
class InjectedString(private val callbacks: ComponentCallbacks, private val qualifier: org.koin.core.g.a?, private val parameters: (() -> Any)?) : Lambda<String>(0), () -> String {
    override fun invoke(): String = callbacks.a().d().e(String::class, qualifier, parameters)


}
