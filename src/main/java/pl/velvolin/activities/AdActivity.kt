/*
 * Shows a swipeable pager of ads and returns the user's place to the caller when it closes. On
 * first launch the ads come from CurrentAdsController and the intent extras; after recreation they
 * come from the AdDownloadFragment found again by its tag. That fragment holds the ad list and
 * fetches further pages. When its list changes, onAdsChanged copies it into ads and pushes it into
 * AdsAdapter. Selecting a page near the end of the loaded list calls loadNextPage, and Back or Up
 * calls sendResult before closing.
 */
package pl.velvolin.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.garletor.torg.R
import observer.broadcast.handler.AdFragmentsReceiver
import observer.broadcast.handler.CompositeReceiver
import observer.broadcast.handler.SnackbarReceiver
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import pl.norravia.android.views.pager.FixedParentViewPager
import pl.velvolin.adapters.adverts.AdsAdapter
import pl.velvolin.app.ad.fragment.AdFragment
import pl.velvolin.data.AdListItem
import pl.velvolin.data.bus.CurrentAdsController
import pl.velvolin.data.openapi.Ad
import pl.velvolin.extensions.isAdSpecial
import pl.velvolin.fragments.advert.AdDownloadFragment
import pl.velvolin.util.ActivityLifecycleHelper

class AdActivity :
    Hilt_AdActivity(),
    AdHostActivity,
    ToolbarProvider {

    /**
     * The parameters are evaluated when the adapter is first used, which is adapter.configure in
     * setupPager, after ads and totalAds are filled.
     */
    private val adapter: AdsAdapter by inject {
        parametersOf(supportFragmentManager, ads, totalAds)
    }
    private val adsController: CurrentAdsController by inject()

    private lateinit var downloadFragment: AdDownloadFragment

    private lateinit var toolbar: Toolbar
    override fun getToolbar() = toolbar

    private val util: ActivityLifecycleHelper by inject()

    /**
     * Holds only Ad entries. onAdsChanged replaces the whole list rather than clearing it.
     */
    private var ads: ArrayList<Ad> = ArrayList()
    /**
     * Can exceed ads.size. onPageSelected uses the gap to decide whether more pages remain.
     */
    private var totalAds: Int = 0
    /**
     * Page to open on. It is set in setupPager and written to the saved state.
     */
    private var currentPosition: Int = 0

    // Snackbar host view and the ad fragments currently held by the adapter
    private val lifecycleObserver: CompositeReceiver = CompositeReceiver(
        SnackbarReceiver { findViewById<View>(R.id.snackbarContainer) },
        AdFragmentsReceiver(this) { adapter.registeredFragments().filterIsInstance<AdFragment>() }
    )

    /**
     * Entries that are not Ad are dropped, so indices here can differ from the source list.
     */
    private fun addItems(newItems: List<AdListItem>) {
        ads.addAll(newItems.filterIsInstance<Ad>())
    }

    /**
     * Returns -1 when no ad has the given id, including when adId is null and every ad has an id.
     */
    private fun indexOfAd(currentAds: List<Ad>, adId: String?): Int {
        return currentAds.indexOfFirst { it.id == adId }
    }

    /**
     * The list goes back through the controller, not the intent. The pager's current item is used,
     * so the result reflects where the user swiped.
     */
    private fun sendResult() {
        val intent = Intent()
        adsController.ads = downloadFragment.adverts
        val viewPager = findViewById<FixedParentViewPager>(R.id.pager)
        intent.putExtra("position", viewPager.currentItem)
        intent.putExtra("adUrl", downloadFragment.adUrl)
        intent.putExtra("totalAds", downloadFragment.totalAds)

        setResult(Activity.RESULT_OK, intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Forwards each result to every attached fragment.
        supportFragmentManager.fragments.filterNotNull().forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // The result must be set before the activity finishes, or the caller does not receive it.
        sendResult()
        super.onBackPressed()
    }

    fun loadNextPage() {
        downloadFragment.downloadNextAds()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_advert)
        toolbar = findViewById(R.id.toolbar_actionbar)
        setSupportActionBar(toolbar)
        val bar = supportActionBar
        bar?.setDisplayHomeAsUpEnabled(true)
        bar?.title = null

        setupPager(savedInstanceState)
    }

    override fun onDestroy() {
        util.onActivityDestroyed(this)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                sendResult()
                finish()
                true
            }
            else -> false
        }
    }

    override fun onPause() {
        super.onPause()
        // Receivers are registered only while the activity is resumed.
        lifecycleObserver.unregister(this)
    }

    override fun onResume() {
        super.onResume()
        lifecycleObserver.register(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("position", currentPosition)
    }

    private fun setupPager(savedInstanceState: Bundle?) {
        val viewPager = findViewById<FixedParentViewPager>(R.id.pager)
        // Keeps one page on each side alive, so fragmentAt(position + 1) can return a fragment
        // while scrolling.
        viewPager.offscreenPageLimit = 1
        findViewById<FixedParentViewPager>(R.id.pager).setBackgroundResource(R.color.olx_grey2)
        val intent = intent
        // Defaults to true when the extra is absent.
        val openedLikeThis = intent.getBooleanExtra("openedFromCategories", true)

        var focusOnMessage = false
        viewPager.pageMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, resources.displayMetrics).toInt()

        if (savedInstanceState == null) {
            val currentAds = adsController.ads
            currentAds?.let {
                addItems(it)
                // Clears the shared list so that it is consumed only once.
                adsController.ads = null
                val adId = intent.getStringExtra("INTENT_AD_ID")
                // An explicit position of 4 wins. If the extra is missing (-1), the index of
                // INTENT_AD_ID is used, which is -1 when not found. If the controller held no
                // list, the position stays 0.
                currentPosition = intent.getIntExtra("position", -1)
                    .takeUnless { it == -1 }
                    ?: indexOfAd(ads, adId)
            }
            // Defaults to the loaded count, so no further pages are requested unless the caller
            // gives a larger total.
            totalAds = intent.getIntExtra("numberOfAllAds", ads.size)
            focusOnMessage = intent.getBooleanExtra("focus_on_message", false)
            val nextAdvertPageUrl = intent.getStringExtra("nextAdvertPageUrl")
            downloadFragment = AdDownloadFragment.newInstance(ads, nextAdvertPageUrl, totalAds)
            supportFragmentManager.beginTransaction().apply {
                add(downloadFragment, "downloadFragment")
                commitAllowingStateLoss()
            }
        } else {
            // The cast throws if no fragment with this tag is present.
            downloadFragment = supportFragmentManager.findFragmentByTag("downloadFragment") as AdDownloadFragment
            addItems(downloadFragment.adverts)
            totalAds = downloadFragment.totalAds
            currentPosition = savedInstanceState.getInt("position", 0)
        }

        adapter.configure(true, openedLikeThis)

        viewPager.adapter = adapter
        viewPager.currentItem = currentPosition
        viewPager.addOnPageChangeListener(pageChangeListener)

        if (focusOnMessage) {
            // The short delay lets the page views exist before the message field is focused.
            viewPager.postDelayed({
                findViewById<View>(R.id.message)?.requestFocus()
            }, 100)
        }
    }

    private val pageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        private fun updateFragment(f: AdFragment) {
            f.refreshOnSwipe()
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            val leftPage = adapter.fragmentAt(position) as AdFragment?
            val rightPage = adapter.fragmentAt(position + 1) as AdFragment?
            if (null != leftPage && null != rightPage && leftPage.isViewReady() && rightPage.isViewReady()) {
                val left = leftPage.toolbarFraction()
                val right = rightPage.toolbarFraction()
                // Blends the toolbar state across the swipe. For example, with left 0.2, right 1.0
                // and offset 0.25, the value is 0.75 * 0.2 + 0.25 * 1.0 = 0.4.
                leftPage.applyToolbarFraction((1f - positionOffset) * left + positionOffset * right)
            }
            // Both pages are refreshed only while the drag is between 5% and 95%, not at the
            // resting positions.
            if (positionOffset > .05 && positionOffset < .95) {
                if (rightPage != null) {
                    updateFragment(rightPage)
                }
                if (leftPage != null) {
                    updateFragment(leftPage)
                }
            }
        }

        override fun onPageSelected(position: Int) {
            // With 20 ads loaded and a total of 50, selecting page 17 or later loads more. With a
            // total of 20, nothing is loaded.
            if (position >= ads.size - 3 && ads.size < totalAds) {
                loadNextPage()
            }
        }
    }

    /**
     * Called when the download fragment's list changes. The count is read before the rebuild so
     * that the first new index is known.
     */
    override fun onAdsChanged() {
        val oldSize = ads.size
        ads = ArrayList()
        addItems(downloadFragment.adverts)
        val newSize = ads.size

        totalAds = downloadFragment.totalAds
        adapter.setTotalCount(totalAds)

        adapter.updateAds(ads)

        // Only the first newly added ad is refreshed. For example, growing from 20 to 40 ads
        // updates index 20: a special ad goes through refreshItem, while any other ad is rebound
        // in its fragment if one exists.
        if (newSize > oldSize) {
            val item = ads[oldSize]
            if (item.isAdSpecial()) {
                adapter.refreshItem(oldSize)
            } else {
                val fr = adapter.fragmentAt(oldSize) as AdFragment?
                fr?.let { adFragment ->
                    adFragment.bindAd(ads[oldSize])
                }
            }
        }
    }

    companion object {
        private val TAG = AdActivity::class.java.simpleName
    }
}
