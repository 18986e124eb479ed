/*
 * Binds the activity's onBackPressed at construction, and each invocation calls it on that
 * activity.
 */
package pl.norravia.searchresult

import androidx.fragment.app.FragmentActivity

internal class BackPressedReference(activity: FragmentActivity) : () -> Unit {
    private val reference = (activity)::onBackPressed

    override fun invoke() {
        reference.invoke()
    }
}
