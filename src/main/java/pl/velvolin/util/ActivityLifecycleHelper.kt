/*
 * Offers onActivityDestroyed, whose body takes no action on the activity.
 */
package pl.velvolin.util

import android.app.Activity

/**
 * Follows destroyed activities.
 */
class ActivityLifecycleHelper {
    fun onActivityDestroyed(activity: Activity) {
    }
}
