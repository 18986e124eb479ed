package pl.norravia.android.views

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/** A web view made with the application's configuration, so an activity's theme cannot break it. */
class FixedWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    WebView(context.createConfigurationContext(context.resources.configuration), attrs, defStyleAttr)
