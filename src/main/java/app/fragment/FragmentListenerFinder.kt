/*
 * Resolves a callback object for a fragment by checking its target fragment, then its parent
 * fragment, then its hosting activity for an instance of the requested type. Each source goes
 * through one shared cast helper, which turns a missing or wrong-typed object into null.
 */
package app.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

object FragmentListenerFinder {
    /**
     * Finds listener based on priority of fragment relationships (target > parent > activity)
     */
    @JvmStatic
    fun <T> findListener(fragment: Fragment, listenerType: Class<T>): T? {
        val targetListener: T? = findTargetListener(fragment, listenerType)
        val parentListener: T? = findParentListener(fragment, listenerType)
        val activityListener: T? = getListenerFromActivity(fragment, listenerType)

        // All three lookups have already run above. The elvis chain keeps the first non-null
        // result, so a matching target wins even when the parent also matches.
        return targetListener ?: parentListener ?: activityListener
    }

    /**
     * Finds listener based on fragment's activity.
     */
    @JvmStatic
    fun <T> getListenerFromActivity(fragment: Fragment, listenerType: Class<T>): T? {
        val activity: FragmentActivity? = fragment.activity
        return castListener(activity, listenerType)
    }

    private fun <T> castListener(fragment: Any?, listenerType: Class<T>): T? {
        // isInstance is false for null, so null objects and wrong-typed objects both return null
        // here.
        if (!listenerType.isInstance(fragment) || fragment !is Any) return null
        return fragment as T
    }

    private fun <T> findParentListener(fragment: Fragment, listenerType: Class<T>): T? {
        val parentFragment = fragment.parentFragment
        return castListener(parentFragment, listenerType)
    }

    private fun <T> findTargetListener(fragment: Fragment, listenerType: Class<T>): T? {
        val targetFragment = fragment.targetFragment
        return castListener(targetFragment, listenerType)
    }
}
