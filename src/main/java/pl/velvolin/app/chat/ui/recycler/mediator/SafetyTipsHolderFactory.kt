/*
 * Creates and binds the safety-tips card in the chat list. getViewHolder sets the card up once: it
 * fills the tips and re-expands the card after posting unless the stored state is collapsed. On
 * every toggle it tells the mediator's listener and stores the new state. The holder is marked
 * non-recyclable, and binding only reports the first display.
 */
package pl.velvolin.app.chat.ui.recycler.mediator

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garletor.torg.R
import lib.ui.adapter.recycler.factory.ViewHolderFactory
import lib.ui.widgets.ViewIds
import pl.velvolin.app.chat.ui.recycler.safetytips.ExpandableSafetyTipsView
import pl.velvolin.app.chat.ui.recycler.safetytips.SafetyTipsData
import pl.velvolin.app.chat.ui.recycler.safetytips.SafetyTipsExpandableViewHolder
import pl.velvolin.app.chat.ui.recycler.safetytips.SafetyTipsUtil

class SafetyTipsHolderFactory(private val mediator: MessagesMediator) : ViewHolderFactory<SafetyTipsExpandableViewHolder, SafetyTipsData> {

    override fun getViewHolder(viewGroup: ViewGroup): SafetyTipsExpandableViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        val v = inflater.inflate(R.layout.item_chat_safety_tips, viewGroup, false)
        val view: ExpandableSafetyTipsView = v.findViewById(ViewIds.expandableCard)
        val safetyTips = SafetyTipsUtil.getSafetyTips(view.context)
        view.setTips(view.context, safetyTips)

        if (!SafetyTipsUtil.isCardCollapsed(view.context)) {
            // Posting defers expand until the view's queued work runs, after inflation returns.
            view.post(ExpandTipsRunnable(view))
        }

        view.setOnExpandedListener { _, isExpanded ->
            val tipsState = mediator.safetyTipsListener
            if (isExpanded) {
                tipsState?.onExpanded()
            } else {
                tipsState?.onCollapsed()
            }
            // Stored as collapsed = !isExpanded, so the next card created starts in the state the
            // user left.
            SafetyTipsUtil.setCardCollapsed(view.context, !isExpanded)
        }
        val safetyTipsExpandableViewHolder = SafetyTipsExpandableViewHolder(v)
        safetyTipsExpandableViewHolder.setIsRecyclable(false)
        return safetyTipsExpandableViewHolder
    }

    override fun populateViewHolder(viewHolder: SafetyTipsExpandableViewHolder, position: Int, item: SafetyTipsData) {
        // The flag lives on the mediator, so onShown fires once per mediator however often the
        // card is rebound.
        if (!mediator.safetyTipsShown) {
            mediator.safetyTipsListener?.onShown()
            mediator.safetyTipsShown = true
        }
    }
}
