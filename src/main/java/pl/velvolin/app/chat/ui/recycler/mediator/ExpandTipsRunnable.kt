/*
 * Expands the given safety-tips view when run, for posting to its queue.
 */
package pl.velvolin.app.chat.ui.recycler.mediator

import pl.velvolin.app.chat.ui.recycler.safetytips.ExpandableSafetyTipsView

class ExpandTipsRunnable(private val view: ExpandableSafetyTipsView) : Runnable {
    override fun run() {
        view.expand()
    }
}
