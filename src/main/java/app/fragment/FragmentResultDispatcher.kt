/*
 * Forwards activity results and permission results to the fragments currently held by a
 * FragmentManager. The manager comes from a fragment's children or from an activity's support
 * manager. Delivery is one level deep: only the manager's direct fragments are called, not their
 * own children.
 */
package app.fragment

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

object FragmentResultDispatcher {
    @JvmStatic
    fun dispatchFragmentResult(fragment: Fragment, requestCode: Int, resultCode: Int, data: Intent?) {
        // This uses the child manager, so the fragment passed in does not itself receive the
        // result.
        dispatchResultToFragments(fragment.childFragmentManager, requestCode, resultCode, data)
    }

    @JvmStatic
    fun dispatchActivityResult(
        activity: FragmentActivity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        dispatchResultToFragments(activity.supportFragmentManager, requestCode, resultCode, data)
    }

    @JvmStatic
    fun dispatchPermissionsResult(
        manager: FragmentManager,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        for (fragment in manager.fragments) {
            fragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    fun dispatchResultToFragments(
        manager: FragmentManager, requestCode: Int, resultCode: Int, data: Intent?
    ) {
        for (fragment in manager.fragments) {
            fragment?.onActivityResult(requestCode, resultCode, data)
        }
    }
}
