package pl.velvolin.sellerreputation.ratings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norravia.common.misc.sellerreputation.ratings.Rating
import com.norravia.common.misc.sellerreputation.ratings.RatingLevel
import com.norravia.sellerreputation.ratings.ui.RatingIconView

/**
 * Shows sellers' ratings, when ratings are switched on in the app's settings; a seller does not
 * see a rating on the own profile.
 */
class RatingController(private val enabled: Boolean) {

    fun isRatingAvailable(ownProfile: Boolean) = enabled && !ownProfile

    /** The score out of 5 on the colour of its level. */
    fun createRatingView(inflater: LayoutInflater, container: ViewGroup, rating: Rating): View =
        RatingIconView(inflater.context).apply { setContent(rating.value, MAX_SCORE, (rating.level ?: RatingLevel.None).colorRes) }

    private companion object {
        const val MAX_SCORE = 5f
    }
}
