package pl.velvolin.helpers

import android.content.Context
import pl.velvolin.app.startup.helper.ConfigurationPreference
import pl.velvolin.helpers.managers.UserManager

/**
 * Whether the user can observe ads: logged in, or anonymous observing allowed.
 */
object ObservationHelper {
    @JvmStatic
    fun isObservable(context: Context): Boolean =
        !UserManager.getUserLogin().isNullOrEmpty() || !ConfigurationPreference.isAnonymousUserDisabled()
}
