/*
 * Hand-written view holders for the three feedback step layouts. Each class inflates its layout
 * through its companion's inflate, then looks up every view it exposes by id, so a missing id
 * fails when the binding is built rather than on first use. The private constructor leaves inflate
 * as the only way to get one.
 */
package com.norravia.sellerreputation.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView
import com.garletor.torg.R

/** The views of the feedback welcome step (feedback_welcome). */
class FeedbackWelcomeBinding private constructor(val root: View) {
    /**
     * requireViewById throws IllegalArgumentException when the id is absent under root, so each
     * field is non-null once the binding exists.
     */
    val sellerProfileView: ImageView = root.requireViewById(R.id.sellerProfileView)
    val adImageView: ImageView = root.requireViewById(R.id.adImageView)
    val titleView: TextView = root.requireViewById(R.id.titleView)
    val descriptionView: TextView = root.requireViewById(R.id.descriptionView)
    val helpButton: View = root.requireViewById(R.id.helpButton)

    companion object {
        // With attach true and a non-null parent, the inflater returns the parent, so root and
        // every lookup then cover the whole parent.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FeedbackWelcomeBinding(inflater.inflate(R.layout.feedback_welcome, parent, attach))
    }
}

/** The views of the rating step (feedback_rating_slider). */
class RatingSliderBinding private constructor(val root: View) {
    val ratingIcon: ImageView = root.requireViewById(R.id.ratingIcon)
    val ratingSlider: SeekBar = root.requireViewById(R.id.ratingSlider)
    val ratingTitle: TextView = root.requireViewById(R.id.ratingTitle)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            RatingSliderBinding(inflater.inflate(R.layout.feedback_rating_slider, parent, attach))
    }
}

/** The views of the text step (feedback_text). */
class FeedbackTextBinding private constructor(val root: View) {
    val textInputField: EditText = root.requireViewById(R.id.textInputField)
    val scrollView: ScrollView = root.requireViewById(R.id.scrollView)
    val titleView: TextView = root.requireViewById(R.id.titleView)
    val descView: TextView = root.requireViewById(R.id.descView)
    val textInputCharCount: TextView = root.requireViewById(R.id.textInputCharCount)
    val nextButton: Button = root.requireViewById(R.id.nextButton)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FeedbackTextBinding(inflater.inflate(R.layout.feedback_text, parent, attach))
    }
}
