/*
 * This supplies the fragment's hosting activity as the ViewModel store owner, and the cast throws
 * when no activity is attached.
 */
package pl.velvolin.app.chat.ui.dialog

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner

class MapDialogFragmentOwnerLambda(
    private val fragment: Fragment
) : () -> ViewModelStoreOwner {
    override fun invoke() = fragment.activity as ViewModelStoreOwner
}
