/*
 * Finds the header's views once and fills them in separate steps. bind sets the name, photo and
 * observe click, and the show methods fill the rating, badge and feedback containers through their
 * controllers. showContent makes the whole header visible, and setObserved only restyles the
 * observe button, so its state is pushed in from outside.
 */
package pl.velvolin.fragments.recycler.viewholders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.garletor.torg.R
import com.norravia.common.misc.sellerreputation.ratings.Rating
import com.norravia.common.util.ImageLoader
import pl.velvolin.app.userads.domain.UserAdsViewModel
import pl.velvolin.data.openapi.UserProfile
import pl.velvolin.sellerreputation.badges.BadgesController
import pl.velvolin.sellerreputation.badges.model.Badge
import pl.velvolin.sellerreputation.feedback.FeedbackController
import pl.velvolin.sellerreputation.ratings.RatingController

/**
 * The seller's header over a user's ads: photo, name, rating, badges, the feedback button and the
 * observe button.
 */
class CollapsibleUserProfileViewHolder(private val view: View) {

    interface Listener {
        fun showUserPhotoDialog(userPhotoUrl: String)
    }

    private val photo: ImageView = view.findViewById(R.id.userPhoto)
    private val name: TextView = view.findViewById(R.id.userName)
    private val observe: TextView = view.findViewById(R.id.observeButton)
    private val rating: ViewGroup = view.findViewById(R.id.userRating)
    private val badges: ViewGroup = view.findViewById(R.id.userBadges)
    private val feedback: ViewGroup = view.findViewById(R.id.userFeedback)

    fun bind(context: Context, userProfile: UserProfile, listener: Listener) {
        name.text = userProfile.name
        // With no photo URL, no image is loaded and the photo gets no click listener.
        userProfile.photo?.let { url ->
            ImageLoader.load(url).into(photo)
            photo.setOnClickListener { listener.showUserPhotoDialog(url) }
        }
        // A tap is handed to the screen's view model, which turns it into the toggle the screen
        // carries out.
        observe.setOnClickListener {
            // findFragment throws IllegalStateException if the tapped view is not inside a
            // fragment. The view model comes from the scope of the fragment found.
            ViewModelProvider(FragmentManager.findFragment<Fragment>(it)).get(UserAdsViewModel::class.java).onObserveClicked()
        }
    }

    fun showContent() {
        view.visibility = View.VISIBLE
    }

    fun setObserved(observed: Boolean) {
        observe.isSelected = observed
        observe.setText(if (observed) R.string.observed_search else R.string.observe_search)
    }

    fun showRating(rating: Rating, inflater: LayoutInflater, controller: RatingController) {
        // Clearing first keeps a single rating view when showRating runs again.
        this.rating.removeAllViews()
        this.rating.addView(controller.createRatingView(inflater, this.rating, rating))
    }

    fun showBadges(badges: List<Badge>, controller: BadgesController, onClick: (Badge) -> Unit) {
        // The controller reports a badge type, which is mapped back to the first badge of that
        // type in the list. A type with no match is ignored.
        controller.showBadges(badges, this.badges, true) { type -> badges.firstOrNull { it.type == type }?.let(onClick) }
    }

    fun showFeedbackButton(inflater: LayoutInflater, controller: FeedbackController, onClick: () -> Unit) {
        // Cleared first so that repeated calls leave one feedback button. The click listener set
        // here replaces any the controller put on it.
        feedback.removeAllViews()
        feedback.addView(controller.createFeedbackButton(inflater, feedback).apply { setOnClickListener { onClick() } })
    }
}
