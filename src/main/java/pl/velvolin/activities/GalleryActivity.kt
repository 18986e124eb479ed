/*
 * Shows an ad's photos full screen by hosting AdGalleryFragment, which onCreate builds from the
 * intent extras that createIntent writes for launchGallery. The extra keys must match on both
 * sides. Every touch first passes through an activity-wide GestureDetector in dispatchTouchEvent,
 * so an upward fling anywhere closes the screen. Between onResume and onPause an
 * ObservedAdReceiverHelper is registered. Its listener shows toasts and rebuilds the options menu
 * when the ad's observed state changes or the change fails.
 */
package pl.velvolin.activities

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.GestureDetector
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import com.garletor.torg.R

import kotlin.math.abs

import pl.norravia.android.util.ToastUtils
import pl.velvolin.application.TablicaApplication
import pl.velvolin.config.LocalRemoteConfig
import pl.velvolin.data.ad.PhotoUrlBuilder
import pl.velvolin.data.adverts.Slot
import pl.velvolin.data.openapi.Ad
import pl.velvolin.fragments.AdGalleryFragment
import pl.velvolin.fragments.myaccount.ActionBarStyler
import pl.velvolin.helpers.ObservationHelper
import pl.velvolin.receivers.ObservedAdReceiverHelper
import pl.velvolin.tracker2.event.ad.AdViewTracker

class GalleryActivity : BaseActivity() {
    /**
     * Read from the "advert_config" extra and passed unchanged to the fragment. It stays null when
     * the extra is absent or is not a HashMap.
     */
    private var advertConfig: HashMap<String, List<Slot>>? = null
    /**
     * Replaced by a fresh helper on every resume and unregistered on every pause.
     */
    private var mObservedReceiver: ObservedAdReceiverHelper? = null
    /**
     * Assigned at the end of onCreate, after the fragment transaction is set up.
     */
    private lateinit var gestureDetector: GestureDetector
    private val mObservingListener: ObservedAdReceiverHelper.OnAdObservingListener =
        object : ObservedAdReceiverHelper.OnAdObservingListener {
            override fun onAdObserved(adId: String?, isObserved: Boolean) {
                // The toast appears only when isObservable allows it. The menu is rebuilt either
                // way.
                if (ObservationHelper.isObservable(this@GalleryActivity)) {
                    if (isObserved) {
                        ToastUtils.showToast(this@GalleryActivity, R.string.added_to_observed)
                    } else {
                        ToastUtils.showToast(this@GalleryActivity, R.string.removed_from_observed)
                    }
                }
                invalidateOptionsMenu()
            }

            override fun onObservingError(message: String) {
                ToastUtils.showToast(this@GalleryActivity, message)
                invalidateOptionsMenu()
            }
        }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The detector sees each event before any child view does. When it reports a handled
        // fling, the fragment never receives the event; otherwise normal dispatch continues.
        return if (gestureDetector.onTouchEvent(ev)) {
            true
        } else {
            super.dispatchTouchEvent(ev)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.hasExtra("advert_config")) {
            @Suppress("UNCHECKED_CAST")
            advertConfig =
                intent.getSerializableExtra("advert_config") as? HashMap<String, List<Slot>>?
        }
        if (intent.hasExtra("ad")) {
            // Defaults to 0, the first photo.
            val currentPosition: Int = intent.getIntExtra("currentPosition", 0)
            // On recreation the fragment manager restores the fragment itself. Adding it only on
            // first creation avoids a second copy stacked over the content.
            if (savedInstanceState == null) {
                // hasExtra above guards presence, so the non-null assertion only covers the parcel
                // read.
                val ad: Ad = intent.getParcelableExtra("ad")!!
                val adPosition: Int = intent.getIntExtra("ad_position_in_ad_list", 0)
                val phoneNumbersToAd: ArrayList<String>? =
                    intent.getStringArrayListExtra("phoneNumbersToAd")
                val config: LocalRemoteConfig = TablicaApplication.getInstance().getComponent()
                    .getConfigProvider().getLocalRemoteConfig()
                // An ad without photos yields an empty URL list rather than a null.
                var urls =
                    PhotoUrlBuilder.getUrlsFor(
                        ad.photos ?: emptyList(),
                        config.getPhotoSize(3),
                    )

                // Tracking sits inside the first-creation branch, so rotation does not log another
                // view.
                AdViewTracker(ad).track(this)
                val isPreview: Boolean = intent.getBooleanExtra("is_preview", false)
                val fragment: AdGalleryFragment = AdGalleryFragment.newInstance(
                    ArrayList(urls),
                    currentPosition,
                    advertConfig,
                    ad,
                    isPreview,
                    phoneNumbersToAd,
                    adPosition,
                )
                // The fragment goes straight into the window's content container, since no layout
                // is set here.
                supportFragmentManager.beginTransaction().add(android.R.id.content, fragment)
                    .commit()
            }
        }
        if (supportActionBar != null) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            // Styles the bar with the charcoal colour and the 0.1f value that ActionBarStyler
            // receives.
            supportActionBar?.let {
                ActionBarStyler.applyStyle(
                    it,
                    ContextCompat.getColor(this, R.color.olx_charcoal_day), 0.1f,
                )
            }
        }
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the status and navigation bars are hidden. The layout is kept stable,
            // so content does not jump when the bars are shown again.
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        gestureDetector = GestureDetector(this, SwipeDetector())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == 16908332) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the register call in onResume, so broadcasts arrive only while the screen is
        // in the foreground.
        mObservedReceiver?.unregister(this)
    }

    override fun onResume() {
        super.onResume()
        mObservedReceiver = ObservedAdReceiverHelper(mObservingListener)
        mObservedReceiver?.register(this)
    }

    /**
     * Receives events that no view consumed and feeds them to the same detector.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }

    inner class SwipeDetector :
        GestureDetector.SimpleOnGestureListener() {
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // Finishes only on an upward fling. The start y must exceed the end y by more than 120
            // px, horizontal drift must stay within 250 px, and |velocityY| must exceed 200. For
            // example, 800 to 600 in y with 100 px of x drift qualifies if the speed test passes.
            if (e1 == null || e2 == null || abs(e1.x - e2.x) > 250.0f || e1.y <= e2.y || e1.y - e2.y <= 120.0f || abs(velocityY) <= 200.0f) {
                return false
            }
            finish()
            return true
        }
    }

    companion object {
        /**
         * Keys written here must match those read in onCreate. A null advertConfig or phone list
         * is stored as a null extra, which onCreate's cast and nullable read turn back into null.
         */
        private fun createIntent(context: Context, position: Int, advertConfig: HashMap<String, List<Slot>>?, ad: Ad, isPreview: Boolean, phoneNumbersToAd: ArrayList<String>?, adPositionInAdList: Int?): Intent {
            val intent = Intent(context, GalleryActivity::class.java)
            intent.putExtra("currentPosition", position)
            intent.putExtra("advert_config", advertConfig)
            intent.putExtra("ad", ad)
            intent.putExtra("is_preview", isPreview)
            intent.putExtra("phoneNumbersToAd", phoneNumbersToAd)
            intent.putExtra("ad_position_in_ad_list", adPositionInAdList)
            return intent
        }

        /**
         * JvmOverloads gives Java callers a variant without isPreview, which then defaults to
         * false. The bundle is passed to startActivity as launch options.
         */
        @JvmStatic
        @JvmOverloads
        fun launchGallery(
            context: Context,
            position: Int,
            bundle: Bundle?,
            advertConfig: HashMap<String, List<Slot>>?,
            ad: Ad,
            phoneNumbersToAd: ArrayList<String>?,
            adPositionInAdList: Int?,
            isPreview: Boolean = false,
        ) {
            context.startActivity(createIntent(context, position, advertConfig, ad, isPreview, phoneNumbersToAd, adPositionInAdList), bundle)
        }
    }
}
