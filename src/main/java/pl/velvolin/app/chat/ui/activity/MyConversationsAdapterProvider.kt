/*
 * Resolves a MyConversationsAdapter from the Koin instance reachable through componentCallbacks,
 * passing qualifier and parameters unchanged. Nothing is cached, so each invoke repeats the
 * lookup.
 */
package pl.velvolin.app.chat.ui.activity

import android.content.ComponentCallbacks

import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

import pl.velvolin.app.chat.ui.listview.MyConversationsAdapter

class MyConversationsAdapterProvider(
    private val componentCallbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : Function0<MyConversationsAdapter?> {
    override fun invoke(): MyConversationsAdapter? = componentCallbacks.getKoin().d().e(MyConversationsAdapter::class, qualifier, parameters)
}
