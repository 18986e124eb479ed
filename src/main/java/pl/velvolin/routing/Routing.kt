package pl.velvolin.routing

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.garletor.torg.R

/** Opens the app's screens that other parts ask for by purpose. */
object Routing {
    /** The sign-in screen, whose result comes back with the request code. */
    fun startLoginForResult(activity: Activity, requestCode: Int) {
        activity.startActivityForResult(
            Intent().setComponent(ComponentName(activity, "pl.velvolin.activities.PhoneRegisterLoginActivity")),
            requestCode
        )
    }

    /** Opens the site's list of ads matching the search parameters, under the given title. */
    @JvmStatic
    fun openAdsList(context: Context, title: String, params: Map<String, String>) {
        val uri = Uri.parse(context.getString(R.string.base_url)).buildUpon().path("/ads/")
        params.forEach { (key, value) -> uri.appendQueryParameter("search[$key]", value) }
        context.startActivity(Intent(Intent.ACTION_VIEW, uri.build()).putExtra(Intent.EXTRA_TITLE, title))
    }
}
