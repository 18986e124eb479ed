/*
 * Supplies the host activity as a ViewModelStoreOwner. The activity is read and cast on every
 * invoke, so the fragment must be attached to an activity that implements ViewModelStoreOwner by
 * then.
 */
package pl.velvolin.app.chat.ui.form

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class ActivityStoreOwnerProvider(private val fragment: Fragment) : Lambda<ViewModelStoreOwner>(0), () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = fragment.activity as ViewModelStoreOwner


}
