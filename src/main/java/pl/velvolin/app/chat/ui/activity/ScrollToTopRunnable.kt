/*
 * Smoothly scrolls the fragment's conversation list back to its first item when run.
 */
package pl.velvolin.app.chat.ui.activity

import android.os.Bundle

import androidx.recyclerview.widget.RecyclerView

import com.garletor.torg.R

internal class ScrollToTopRunnable(
    private val bundle: Bundle,
    private val fragment: MyConversationsFragment,
) : Runnable {
    override fun run() {
        // Does nothing if the fragment has no view yet or the list view is not found.
        fragment
            .view
            ?.findViewById<RecyclerView>(R.id.recyclerView)?.smoothScrollToPosition(0)
    }
}
