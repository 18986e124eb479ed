/*
 * Describes one advert placement read from JSON by Jackson, which can also travel through a Parcel
 * or Java serialization. Companion helpers pick slots out of a configuration map keyed by slot
 * type and filter them by device and list layout. They can also map listing positions to the slot
 * that owns each position. renderInContainer sorts the slot's adverts by priority and loads a
 * Container with at most one AdMob, one DFP and one internal advert. DFP targeting is built lazily
 * into the private targets field and reused from then on.
 */
package pl.velvolin.data.adverts

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.norravia.adview.Container
import pl.norravia.android.util.ViewUtils
import pl.velvolin.application.TablicaApplication
import pl.velvolin.data.openapi.Ad
import pl.velvolin.enums.ListItemType
import pl.velvolin.logic.CategoryHelper as Categories

@JsonIgnoreProperties(ignoreUnknown = true)
class Slot : Parcelable, Serializable {

    @JsonProperty("frequency")
    var frequency = 0

    /**
     * A null list accepts every layout in matchToLayoutAndDevice.
     */
    @JsonProperty("layouts")
    var layouts: List<String>? = null

    /**
     * A null list accepts every device in matchToDevice.
     */
    @JsonProperty("device")
    var devices: List<String>? = null

    @JsonProperty("ads")
    var ads: MutableList<Advert>? = null

    /**
     * Cache of DFP targeting values, filled on the first getDfpTargets call and written to the
     * Parcel with the other fields.
     */
    private var targets: HashMap<String, Any?>? = null

    constructor()

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other corrupts every later field.
     */
    private constructor(p: Parcel) : this() {
        frequency = p.readInt()
        layouts = p.createStringArrayList()
        devices = p.createStringArrayList()
        ads = p.createTypedArrayList(Advert.CREATOR)
        @Suppress("UNCHECKED_CAST")
        targets = p.readSerializable() as HashMap<String, Any?>?
    }

    fun matchToDevice(deviceType: String?): Boolean {
        // A null device list or a null deviceType counts as a match, so only a non-null list can
        // reject a device.
        return devices == null || deviceType == null || devices!!.contains(deviceType)
    }

    fun matchToLayoutAndDevice(listType: String, deviceType: String): Boolean {
        return (layouts == null || layouts!!.contains(listType)) && matchToDevice(deviceType)
    }

    /**
     * Once built, the cached map is returned for any later categoryId, so the category keys
     * reflect the first category seen. For a category path of three codes the keys are cat_l0,
     * cat_l1 and cat_l2.
     */
    private fun getDfpTargets(categoryId: String?): Map<String, Any?> {
        return targets ?: HashMap<String, Any?>().also { map ->

            TablicaApplication.getInstance().getAppConfig().let { config ->
                val parameters = config.getDfpParameters()
                // env is derived from the API host only when the configured parameters lack it;
                // putAll runs afterwards, so configured values win for shared keys.
                if (!parameters.containsKey(KEY_ENV)) {
                    val network = config.getNetwork()
                    val env =
                        if (network.getApiUrl().getHost().endsWith(".dev-tech.example")) "dev" else "production"
                    map[KEY_ENV] = env
                }
                map.putAll(parameters)
            }

            Categories.getCategories()?.let { categories ->
                Categories.getCategoryPath(categoryId, categories)?.let { categoryCodes ->
                    for (i in categoryCodes.indices.reversed()) {
                        map[CATEGORY_PREFIX + i] = categoryCodes[i].code
                    }
                }
            }

            targets = map
        }
    }

    fun getPositions(): Set<Int>? {
        // Drops null positions and sorts the rest, e.g. positions 5, null, 2, 5 give {2, 5}; a
        // non-empty ads list with no positions yields an empty set, not null.
        ads?.map { it.position }?.filterNotNull()?.toSortedSet()?.also { positions ->
            return positions
        }
        return null
    }

    fun renderInContainer(container: Container, categoryId: String?): Boolean {
        return renderInContainer(container, categoryId, null)
    }

    fun renderInContainer(container: Container, ad: Ad): Boolean {
        return renderInContainer(container, ad.categoryId, ad)
    }

    /**
     * ad is null when only a category is known, so no content URL is set.
     */
    private fun renderInContainer(container: Container, categoryId: String?, ad: Ad?): Boolean {

        // With no adverts nothing is shown or hidden; the container keeps its current visibility.
        if (ads.isNullOrEmpty()) return false

        // sort using priority
        ads!!.sortWith(PrioritizedAdvertsSortComparator())

        val order = mutableListOf<String>()
        var isInternalSet = false
        var isAdmobSet = false
        var isDfpSet = false

        // take at most one advert of each type
        ads!!.forEach {
            if (!isAdmobSet && it.isAdmob && it.matchToCategory(categoryId)) {
                order.add("admob")
                container.setAdMobId(it.id)
                container.setFormat(it.sizeForAdvertView)
                if (ad != null) {
                    container.setContentUrl(ad.url)
                }
                isAdmobSet = true
            } else if (!isDfpSet && it.isDfp && it.matchToCategory(categoryId)) {
                order.add("dfp")
                container.setAd(ad)
                container.setDfpId(it.id)
                container.setFormat(it.sizeForAdvertView)
                container.setTracking(getDfpTargets(categoryId))
                if (ad != null) {
                    container.setContentUrl(ad.url)
                }
                isDfpSet = true
            } else if (!isInternalSet) {
                order.add("internal")
                container.setAd(ad)
                container.setData(it.data)
                container.setSlotId(it.id)
                container.setFormat(it.sizeForAdvertView)
                if (ad != null) {
                    container.setContentUrl(ad.url)
                }
                isInternalSet = true
            }
        }

        if (order.isNotEmpty()) {
            // Order follows the sorted advert order, e.g. "dfp,admob,internal".
            container.setOrder(order.joinToString(separator = ","))
            container.refresh()
            ViewUtils.show(container)
            return true
        } else {
            ViewUtils.hide(container)
        }

        return false
    }

    override fun describeContents(): Int = 0

    /**
     * Field order here must mirror the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(frequency)
        dest.writeStringList(layouts)
        dest.writeStringList(devices)
        dest.writeTypedList(ads)
        dest.writeSerializable(targets)
    }

    /**
     * Source-only markers on String parameters that hold the LAYOUT_*, DEVICE_* or SLOT_*
     * constants; they have no effect at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class ListType

    @Retention(AnnotationRetention.SOURCE)
    annotation class DeviceType

    @Retention(AnnotationRetention.SOURCE)
    annotation class SlotType

    private inner class PrioritizedAdvertsSortComparator : Comparator<Advert> {
        /**
         * Returns 1 only when both are non-null and lhs has the larger priority, which places
         * lower priority values first.
         */
        override fun compare(lhs: Advert?, rhs: Advert?): Int {
            return if ((lhs != null) and (rhs != null) && (
                        lhs!!.priority > rhs!!.priority
                        )
            ) {
                1
            } else {
                -1
            }
        }
    }

    companion object {

        const val DEVICE_PHONE = "phone"
        const val DEVICE_TABLET = "tablet"

        const val LAYOUT_LIST = "list"
        const val LAYOUT_LIST_JOB = "list_job"
        const val LAYOUT_GALLERY = "gallery"
        const val LAYOUT_GRID = "grid"

        const val SLOT_LISTING = "listing"
        const val SLOT_LISTING_NO_RESULTS = "listing_no_results"
        const val SLOT_AD_PAGE_LINK = "adpage-link"
        const val SLOT_DETAILS = "ad_page_bottom"
        const val SLOT_GALLERY = "ad_page_gallery"

        private const val CATEGORY_PREFIX = "cat_l"
        private const val KEY_ENV = "env"

        @JvmField
        val CREATOR: Parcelable.Creator<Slot> = object : Parcelable.Creator<Slot> {
            override fun createFromParcel(p: Parcel): Slot {
                return Slot(p)
            }

            override fun newArray(size: Int): Array<Slot?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Fixed so serialized Slots stay readable after class changes that keep the layout
         * compatible.
         */
        private const val serialVersionUID = -5888291614541482844L

        @JvmStatic
        fun getSlot(
                @SlotType slotType: String,
                @DeviceType deviceType: String,
                customAdvertsConfiguration: Map<String, List<Slot>>?
        ): Slot? {
            customAdvertsConfiguration?.let {
                customAdvertsConfiguration[slotType]?.let {
                    for (slot: Slot in it) {
                        if (slot.matchToDevice(deviceType)) {
                            return slot
                        }
                    }
                }
            }
            return null
        }

        @JvmStatic
        fun getSlotForListing(
                @DeviceType deviceType: String,
                @ListType listType: String,
                customAdvertsConfiguration: Map<String, List<Slot>>?
        ): List<Slot>? {
            customAdvertsConfiguration?.let {
                customAdvertsConfiguration[SLOT_LISTING]?.takeIf { it.isNotEmpty() }?.let {
                    val selectedSlots = ArrayList<Slot>()
                    for (slot: Slot in it) {
                        if (slot.matchToLayoutAndDevice(listType, deviceType)) {
                            selectedSlots.add(slot)
                        }
                    }
                    return selectedSlots
                }
            }
            return null
        }

        @JvmStatic
        fun getSortedPositionSlotsForListing(slots: List<Slot>): Map<Int, Slot>? {
            val slotUnorderedPositionsMap = HashMap<Int, Slot>()
            slots.forEach { slot ->
                slot.getPositions()?.forEach { position ->
                    slotUnorderedPositionsMap[position] = slot
                }
            }
            return if (slotUnorderedPositionsMap.isEmpty()) null else slotUnorderedPositionsMap.toSortedMap()
        }

        @JvmStatic
        @ListType
        fun mapListType(listItemType: ListItemType?): String {
            return listItemType?.let {
                when (listItemType.id) {
                    12 -> return LAYOUT_GALLERY
                    13 -> return LAYOUT_GRID
                    14 -> return LAYOUT_LIST_JOB
                    else -> return LAYOUT_LIST
                }
            } ?: LAYOUT_LIST
        }
    }
}
