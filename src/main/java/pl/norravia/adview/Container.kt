/*
 * Shows an ad inside a LinearLayout by trying ad sources one after another, in the order given by
 * a comma-separated string such as "admob,dfp". fillAd turns that string into orderArray, and
 * tryLoadAd renders the entry at position. Each renderer receives this view as its
 * AdErrorListener, so a failure calls onError and moves on to the next entry. When no entries are
 * left, the view is hidden and the status listener is invoked. Setters only store values; refresh
 * restarts the sequence from the first entry.
 */
package pl.norravia.adview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.garletor.torg.R
import pl.norravia.adview.listener.AdErrorListener
import pl.norravia.adview.request.AdMobRequest
import pl.norravia.adview.request.AdRequest
import pl.norravia.adview.renderer.AdMobRenderer
import pl.norravia.adview.renderer.DfpRenderer
import pl.norravia.adview.renderer.InternalRenderer
import pl.velvolin.data.openapi.Ad
import pl.velvolin.helpers.AppLog

class Container : LinearLayout, AdErrorListener {

    companion object

    /**
     * The JvmName gives this property's setter a JVM name distinct from the public setAdMobId
     * function below.
     */
    @set:JvmName("assignAdMobId")
    private var adMobId: String? = null
    private var dfpId: String? = null
    private var slotId: String? = null
    private var format: Int = 0
    private var ad: Ad? = null
    private var data: String? = null

    private var adMobTestDevices: List<String>? = null
    private lateinit var container: LinearLayout

    private var tracking: Map<String, Any?>? = null
    private var contentUrl: String? = null
    /**
     * Comma-separated source names; only "internal", "admob" and "dfp" are rendered, and any other
     * entry counts as a failure.
     */
    private var order: String = defaultOrder
    private var autoStart = true

    private var orderArray = listOf<String>()
    /**
     * Index of the next entry in orderArray to try; only refresh sets it back to zero.
     */
    private var position = 0

    /**
     * Invoked only once every entry in orderArray has been tried.
     */
    private var adRequestStatusListener: (() -> Unit)? = null

    /**
     * No attributes are read here, so autoStart stays true and the load starts before any setter
     * can run.
     */
    constructor(context: Context) : super(context) {
        buildView()
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        // Attributes must be read before buildView, because buildView may start loading with the
        // current order and ids.
        applyAttributes(context, attributeSet)
        buildView()
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) :
            super(context, attributeSet, defStyle) {
        applyAttributes(context, attributeSet)
        buildView()
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        val styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.Container, 0, 0)
        if (styledAttrs.hasValue(R.styleable.Container_adMobId)) {
            adMobId = styledAttrs.getString(R.styleable.Container_adMobId)
        }
        if (styledAttrs.hasValue(R.styleable.Container_format)) {
            format = styledAttrs.getInt(R.styleable.Container_format, 0)
        }
        if (styledAttrs.hasValue(R.styleable.Container_dfpId)) {
            dfpId = styledAttrs.getString(R.styleable.Container_dfpId)
        }
        if (styledAttrs.hasValue(R.styleable.Container_order)) {
            order = styledAttrs.getString(R.styleable.Container_order) ?: defaultOrder
        }
        if (styledAttrs.hasValue(R.styleable.Container_autoStart)) {
            autoStart = styledAttrs.getBoolean(R.styleable.Container_autoStart, false)
        }
        if (styledAttrs.hasValue(R.styleable.Container_admobTestDevices)) {
            // A resource id of 0 means the attribute does not point to an array, so the test
            // device list stays null.
            val resId = styledAttrs.getResourceId(R.styleable.Container_admobTestDevices, 0)
            if (resId != 0) {
                val values = styledAttrs.resources.getStringArray(resId)
                adMobTestDevices = values.toList()
            }
        }
        // The TypedArray must be recycled once the values have been copied out.
        styledAttrs.recycle()
    }

    private fun buildView() {
        val inflater = LayoutInflater.from(context)
        // With attachToRoot set to true, inflate returns the root, so container is this view
        // itself.
        container = inflater.inflate(R.layout.ad_view_container, this, true) as LinearLayout
        if (autoStart) {
            fillAd()
        }
        // This view's state is not saved or restored with its parent, so a recreated view starts
        // with no ad.
        isSaveEnabled = false
        isSaveFromParentEnabled = false
    }

    private fun fillAd() {
        // Worked example: "admob,dfp," splits into ["admob","dfp",""]. The reverse scan stops on
        // "dfp", nextIndex is then 1, and take(2) yields ["admob","dfp"]. Empty entries in the
        // middle are kept and later fail as unknown.
        val regex = Regex(",")
        val mls = regex.split(order)

        // drop trailing empty entries
        if (!mls.isNotEmpty()) {
            orderArray = emptyList()
        } else {
            val listRev = mls.listIterator(mls.size)
            var hasNonEmpty = false
            while (listRev.hasPrevious()) {
                if (listRev.previous().isNotEmpty()) {
                    hasNonEmpty = true
                    break
                }
            }
            // If every entry is empty, for example an empty order, the list becomes empty.
            val mlsFilled = if (hasNonEmpty) mls.take(listRev.nextIndex() + 1) else emptyList()
            orderArray = mlsFilled
        }

        // With an empty list nothing loads, and the status listener is not called.
        if (orderArray.isNotEmpty()) {
            tryLoadAd()
        }
    }

    private fun removeAndCleanAllViews(viewGroup: ViewGroup) {
        val size = viewGroup.childCount
        for (i in 0 until size) {
            val child = viewGroup.getChildAt(i)
            // Native ad views are destroyed before removal so they release their ad.
            if (child is UnifiedNativeAdView) {
                child.destroy()
            }
        }
        viewGroup.removeAllViews()
    }

    private fun renderAdMob() {
        // A missing or empty id counts as a failure and moves on to the next source.
        if (adMobId != null && adMobId!!.isNotEmpty()) {
            val request = AdRequest(
                adMobId!!,
                format,
                tracking,
                contentUrl
            )

            request.setTestDevices(adMobTestDevices)

            AdMobRenderer().render(
                context,
                container,
                request,
                this
            )
        } else {
            onError()
        }
    }

    private fun renderDfp() {
        if (dfpId != null && dfpId!!.isNotEmpty()) {
            AppLog.info("ADS", "Rendering ad: " + dfpId!!)
            val request = AdRequest(
                dfpId!!,
                format,
                tracking,
                contentUrl
            )
            request.setTestDevices(adMobTestDevices)
            // The renderer gets a flag that is true when no internal Ad has been set.
            DfpRenderer(ad == null).render(
                context,
                container,
                request,
                this
            )
        } else {
            onError()
        }
    }

    private fun renderInternal() {
        // An internal ad needs both an Ad and a non-empty slot id; otherwise it fails over.
        if (ad == null || slotId.isNullOrEmpty()) {
            onError()
            return
        }
        ad?.let {
            if (slotId != null && slotId!!.isNotEmpty()) {
                InternalRenderer(it, data, this).render(
                    context,
                    container,
                    AdMobRequest(
                        slotId!!,
                        format,
                        tracking,
                        contentUrl
                    ),
                    this
                )
            }
        }
    }

    private fun restoreContainersParentPadding() {
        val parent = parent
        if (parent is CardView) {
            val padding = resources.getDimensionPixelSize(R.dimen.advert_list_content_padding)
            parent.setContentPadding(padding, padding, padding, padding)
        }
    }

    private fun tryLoadAd() {
        if (position < orderArray.size) {
            val adFamily = orderArray[position]
            // Position advances before rendering, so an onError raised during render tries the
            // next entry instead of repeating this one.
            position++
            removeAndCleanAllViews(container)
            restoreContainersParentPadding()
            when (adFamily) {
                "internal" -> {
                    container.visibility = View.VISIBLE
                    renderInternal()
                }
                "admob" -> {
                    container.visibility = View.VISIBLE
                    renderAdMob()
                }
                "dfp" -> {
                    container.visibility = View.VISIBLE
                    renderDfp()
                }
                else -> {
                    AppLog.info("pl.norravia.adview.Container", "Unknown ad type $adFamily")
                    onError()
                }
            }
        } else {
            // All entries have been tried, so the whole view is hidden.
            container.visibility = View.GONE
            adRequestStatusListener?.let { it() }
            AppLog.debug("pl.norravia.adview.Container", "There is no ad to display")
        }
    }

    fun refresh() {
        // fillAd does not reset position itself; without this reset, a second load would start
        // past the end and go straight to the hidden state.
        position = 0
        fillAd()
    }

    private val defaultOrder: String
        get() {
            return "admob,dfp"
        }

    /**
     * Called by renderers on failure, and also directly here for missing ids or unknown entries,
     * to try the next source.
     */
    override fun onError() {
        tryLoadAd()
    }

    /**
     * These setters do not start a load; call refresh after changing them.
     */
    fun setAd(ad: Ad?) {
        this.ad = ad
    }

    fun setAdMobId(adMobId: String?) {
        this.adMobId = adMobId
    }

    fun setAdRequestStatusListener(adRequestStatusListener: () -> Unit) {
        this.adRequestStatusListener = adRequestStatusListener
    }

    fun setContentUrl(contentUrl: String?) {
        this.contentUrl = contentUrl
    }

    fun setData(data: String?) {
        this.data = data
    }

    fun setDfpId(dfpId: String?) {
        this.dfpId = dfpId
    }

    fun setFormat(adFormat: Int) {
        format = adFormat
    }

    fun setOrder(order: String) {
        this.order = order
    }

    fun setSlotId(slotId: String?) {
        this.slotId = slotId
    }

    fun setTracking(tracking: Map<String, Any?>?) {
        this.tracking = tracking
    }

}
