package pl.velvolin.app.chat.ui.form

import android.content.ComponentCallbacks
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.a

/**
 * Each invoke repeats the lookup and caches nothing here; a null qualifier or null parameters pass
 * through unchanged.
 */
class InjectedBoolean1(private val callbacks: ComponentCallbacks, private val qualifier: org.koin.core.g.a?, private val parameters: (() -> Any)?) : Lambda<Boolean>(0), () -> Boolean {
    override fun invoke(): Boolean = callbacks.a().d().e(Boolean::class, qualifier, parameters)


}
