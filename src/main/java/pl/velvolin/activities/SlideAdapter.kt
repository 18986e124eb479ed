/*
 * Feeds the welcome banner slide texts from a string array to a RecyclerView, one item per string.
 */
package pl.velvolin.activities

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garletor.torg.R

/**
 * Slides of the welcome banner; the last one carries the "get started" button.
 */
class SlideAdapter(activity: Activity) : RecyclerView.Adapter<SlideAdapter.SlideHolder>() {
    private val slides: Array<String> = activity.resources.getStringArray(R.array.welcome_banner_slides)
    private var onGetStarted: (() -> Unit)? = null

    /**
     * The listener is read at click time, so it can be set after the holders are bound.
     */
    fun setOnGetStartedListener(listener: () -> Unit) {
        onGetStarted = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        SlideHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_welcome_slide, parent, false))

    override fun onBindViewHolder(holder: SlideHolder, position: Int) {
        holder.text.text = slides[position]
        // Visibility is set on every bind because holders are recycled. With three slides, only
        // position 2 shows the button.
        holder.getStarted.visibility = if (position == slides.size - 1) View.VISIBLE else View.GONE
        holder.getStarted.setOnClickListener { onGetStarted?.invoke() }
    }

    override fun getItemCount() = slides.size

    class SlideHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * requireViewById throws if the slide layout lacks these views.
         */
        val text: TextView = view.requireViewById(R.id.slideText)
        val getStarted: View = view.requireViewById(R.id.getStarted)
    }
}
