/*
 * Holds a single ad for a jobs ad screen and exposes it to the view as LiveData, together with a
 * view count and seller-status model and one-off actions. fetchUserProfile loads the ad owner's
 * profile and the ad's view count concurrently on the io dispatcher. It publishes one combined
 * model only when both calls succeed. Until then, the model keeps its zero and null placeholder.
 * toggleFavourite and share turn the current ad value into actions posted to the view.
 */
package com.syletia.olx.jobs

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norravia.common.coroutines.AppCoroutineDispatchers
import com.norravia.common.livedata.SingleLiveEvent
import com.norravia.common.network.NetworkResult
import com.syletia.olx.jobs.usecases.GetAdViewCountUseCase
import com.syletia.olx.jobs.usecases.GetUserProfileUseCase
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import pl.norravia.data.ads.responses.AdViews
import pl.velvolin.app.ad.data.ViewCountModel
import pl.velvolin.data.openapi.Ad
import pl.velvolin.data.openapi.UserProfile

class JobsAdViewModel(
    private val ad: Ad,
    private val userProfileUseCase: GetUserProfileUseCase,
    private val adViewsCountUseCase: GetAdViewCountUseCase,
    private val dispatchers: AppCoroutineDispatchers
) : ViewModel() {
    private val events = SingleLiveEvent<JobsAction>()
    private val adData = MutableLiveData(ad)
    /**
     * Starts as a placeholder so observers get a value before loading finishes, with viewCount 0
     * and no status fields.
     */
    private val viewCountData = MutableLiveData(
        ViewCountModel(viewCount = 0, isOnline = false, lastSeen = null, responseTime = null)
    )
    /**
     * Written on the io dispatcher in fetchUserProfile and read by hasViewCount from whichever
     * thread calls it.
     */
    @Volatile
    private var viewCountLoaded = false

    fun toggleFavourite() {
        adData.value?.let { events.postValue(JobsAction.ToggleFavourite(it)) }
    }

    fun fetchUserProfile() {
        viewModelScope.launch(dispatchers.io) {
            // Both requests start before either is awaited, so they run concurrently and the wait
            // lasts as long as the slower one.
            val userProfileResult = async { userProfileUseCase(ad.user.id) }
            val viewCountResult = async { adViewsCountUseCase(ad.id) }
            val userProfileCallResult = userProfileResult.await()
            val viewCountCallResult = viewCountResult.await()
            // If either call fails, nothing is posted and viewCountLoaded stays false, leaving the
            // placeholder in place.
            if (userProfileCallResult is NetworkResult.Success && viewCountCallResult is NetworkResult.Success) {
                val userProfile = userProfileCallResult.data as UserProfile
                viewCountLoaded = true
                // postValue is used because this runs off the main thread.
                viewCountData.postValue(
                    ViewCountModel(
                        viewCount = (viewCountCallResult.data as AdViews).count,
                        isOnline = userProfile.isOnline,
                        lastSeen = userProfile.lastSeen,
                        responseTime = userProfile.messageResponseTimeModel?.text
                    )
                )
            }
        }
    }

    fun getAdData(): LiveData<Ad> = adData

    val currentAd: LiveData<Ad> get() = adData

    fun getEvents(): LiveData<JobsAction> = events

    //  --- viewCount ------

    fun getViewCountData(): LiveData<ViewCountModel> = viewCountData

    fun hasViewCount(): Boolean {
        return viewCountLoaded && viewCountData.value?.viewCount != null
    }

    fun share() {
        // The ad title is passed as the share name alongside its url.
        adData.value?.let { events.postValue(JobsAction.Share(it, it.title, it.url)) }
    }

    /**
     * One-off actions posted to the view.
     */
    sealed class JobsAction {
        data class Share(val ad: Ad, val name: String, val url: String) : JobsAction()
        data class ToggleFavourite(val ad: Ad) : JobsAction()
    }

}
