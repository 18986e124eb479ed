/*
 * Shows a paged welcome banner in a ViewPager2 whose pages fade as they move off centre. The
 * adapter's get-started action opens a landing-page URL taken from string resources, when that
 * string is non-empty. The activity then closes.
 */
package pl.velvolin.activities

import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.viewpager2.widget.ViewPager2

import com.garletor.torg.R

import kotlin.math.abs

import pl.velvolin.helpers.UrlHelper

class WelcomeBannerActivity : BaseActivity() {

    /**
     * Built lazily on first access in onCreate, once the activity context is fully set up for
     * getString.
     */
    private val adapter: SlideAdapter by lazy {
        SlideAdapter(this).apply {
            setOnGetStartedListener {
                val landingPageUrl = getString(R.string.welcome_banner_landing_page)
                // With an empty resource string no URL is opened and the banner simply closes.
                if (landingPageUrl.isNotEmpty()) {
                    val uri = Uri.parse(landingPageUrl)
                    UrlHelper.openUrl(this@WelcomeBannerActivity, uri)
                }
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome_banner)
        val pager = requireViewById<ViewPager2>(R.id.welcomePager)
        pager.adapter = adapter
        pager.setPageTransformer(PageTransformer)
    }

    object PageTransformer : ViewPager2.PageTransformer {
        override fun transformPage(page: View, position: Float) {
            // Alpha drops twice as fast as the offset. A page a quarter away (0.25) shows at 0.5,
            // and at half a page it reaches 0.
            page.alpha = 1 - (abs(position) * 2)
        }
    }
}
