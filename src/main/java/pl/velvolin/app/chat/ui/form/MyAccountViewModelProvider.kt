/*
 * Zero-argument function that yields MyAccountViewModel by passing its class, the qualifier and
 * the parameter supplier to the LifecycleOwner extension b on every invoke. Unlike the chat form
 * provider, it passes no store-owner supplier.
 */
package pl.velvolin.app.chat.ui.form

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import kotlin.jvm.internal.Lambda
import org.koin.androidx.viewmodel.ext.android.b
import pl.velvolin.fragments.myaccount.viewmodel.MyAccountViewModel

class MyAccountViewModelProvider(private val owner: LifecycleOwner, private val qualifier: org.koin.core.g.a?, private val parameters: (() -> Any)?) : Lambda<ViewModel>(0), () -> ViewModel {
    override fun invoke(): ViewModel = owner.b(MyAccountViewModel::class, qualifier, parameters)


}
