/*
 * Fetches a seller's rating for the profile section and publishes it as LiveData. A failed fetch
 * changes nothing, so the previous rating, if any, stays.
 */
package pl.velvolin.sellerreputation.ratings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norravia.common.misc.sellerreputation.ratings.Rating
import com.norravia.common.misc.sellerreputation.ratings.usecase.RatingFetchSection
import com.norravia.common.misc.sellerreputation.ratings.usecase.RatingUseCase
import com.norravia.common.network.NetworkResult
import kotlinx.coroutines.launch

/** Loads a seller's rating for the seller's profile. */
class RatingViewModel(private val ratingUseCase: RatingUseCase, private val country: String, private val brand: String) : ViewModel() {
    /**
     * Null until the first successful fetch, which is also when getRatingValue starts returning a
     * value.
     */
    private val rating = MutableLiveData<Rating>()

    fun getRating(): LiveData<Rating> = rating

    /** The mean score, once the rating is loaded. */
    fun getRatingValue(): Float? = rating.value?.value

    fun loadRating(userId: String) {
        viewModelScope.launch {
            // The country and brand from the constructor go with every request.
            val result = ratingUseCase.fetchRating(RatingUseCase.Params(userId, country, brand, RatingFetchSection.SellerProfile))
            if (result is NetworkResult.Success) rating.value = result.data
        }
    }
}
