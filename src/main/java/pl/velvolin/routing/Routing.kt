package pl.velvolin.routing

import android.app.Activity
import android.content.ComponentName
import android.content.Intent

/** Opens the app's screens that other parts ask for by purpose. */
object Routing {
    /** The sign-in screen, whose result comes back with the request code. */
    fun startLoginForResult(activity: Activity, requestCode: Int) {
        activity.startActivityForResult(
            Intent().setComponent(ComponentName(activity, "pl.velvolin.activities.PhoneRegisterLoginActivity")),
            requestCode
        )
    }
}
