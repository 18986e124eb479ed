package pl.velvolin.app.baxterads

import com.norravia.common.util.CommonUtil

class BaxterSlotTracker(private val tracker: CommonUtil) {
    /**
     * Names are kept for as long as this tracker lives.
     */
    private val shownSlots = HashSet<String>()

    fun trackSlotShown(slotName: String) {
        // Each slot is tracked only the first time it is shown
        if (shownSlots.add(slotName)) {
            // The event carries no slot name, so only distinct slots raise its count.
            tracker.trackEvent("advert_show");
        }
    }
}
