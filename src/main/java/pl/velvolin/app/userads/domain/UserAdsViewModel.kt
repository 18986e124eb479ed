package pl.velvolin.app.userads.domain

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fasterxml.jackson.databind.JsonNode
import com.norravia.common.util.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent
import pl.velvolin.app.chat.data.api.ChatApiService
import pl.velvolin.data.fields.openapi.ApiParameterField
import pl.velvolin.data.openapi.UserProfile
import pl.velvolin.helpers.params.ApiParameterConverter
import pl.velvolin.logic.api.AdDetailsApi
import pl.velvolin.services.ObserveSearchService

/**
 * A user's profile and number of ads from the REST API, and whether the search for the user's ads
 * is observed: a tap on observe changes the state at once and asks the screen to carry it out;
 * the service's answer settles it.
 */
class UserAdsViewModel(application: Application) : AndroidViewModel(application) {

    class AdsTotal(val totalCount: Int)

    private val userProfile = MutableLiveData<UserProfile>()
    private val adsTotal = MutableLiveData<AdsTotal>()
    private val observedState = MutableLiveData<Boolean>()
    private val observedSearchId = MutableLiveData<String?>()
    private val toggleObservedEvent = MutableLiveData<Event<Boolean>>()
    private var userId: String? = null

    fun getUserProfile(): LiveData<UserProfile> = userProfile

    fun getAdsTotal(): LiveData<AdsTotal> = adsTotal

    fun getObservedState(): LiveData<Boolean> = observedState

    fun getObservedSearchId(): LiveData<String?> = observedSearchId

    fun getToggleObservedEvent(): LiveData<Event<Boolean>> = toggleObservedEvent

    /** The profile, fetched unless given, and the number of the user's ads. */
    fun loadUserAds(userId: String, profile: UserProfile?) {
        this.userId = userId
        viewModelScope.launch {
            val loaded = profile ?: withContext(Dispatchers.IO) {
                runCatching { KoinJavaComponent.get(ChatApiService::class.java).getUserProfile(userId).data }.getOrNull()
            }?.let { UserProfile(false, null, null, it.id, it.userId, it.name, it.profileUrl, it.photo) }
            loaded?.let { userProfile.value = it }
            withContext(Dispatchers.IO) {
                runCatching { AdDetailsApi.get("offers/?limit=1&user_id=$userId", JsonNode::class.java) }.getOrNull()
            }?.let { adsTotal.value = AdsTotal(it["metadata"]["total_elements"].asInt()) }
        }
    }

    fun reload() {
        userId?.let { loadUserAds(it, null) }
    }

    /** Whether the search by the params is among the observed searches, and its id there. */
    fun checkObservedState(params: Map<String, ApiParameterField>) {
        val query = ApiParameterConverter.convert(params)
        viewModelScope.launch {
            val searches = withContext(Dispatchers.IO) {
                runCatching { AdDetailsApi.getList("users/me/observed-searches", Map::class.java) }.getOrNull()
            } ?: return@launch
            val id = searches.firstOrNull { it["params"] == query }?.get("id") as String?
            observedSearchId.value = id
            observedState.value = id != null
        }
    }

    fun onObserveClicked() {
        val observe = observedState.value != true
        observedState.value = observe
        toggleObservedEvent.value = Event(observe)
    }

    /** Adds the search by the params to the observed searches, or removes the one with the id. */
    fun toggleObserved(observed: Boolean, requestId: String?, params: Map<String, String>) {
        val app = getApplication<Application>()
        if (observed) {
            ObserveSearchService.startWithParams(app, ObserveSearchService.MODE_ADD_OBSERVED_SEARCH, HashMap(params), null)
        } else {
            ObserveSearchService.start(app, ObserveSearchService.MODE_REMOVE_OBSERVED_SEARCH, requestId)
        }
    }

    /** The service added the search with this id, or removed the observed one (its id or none). */
    fun onObservedSearchChanged(requestId: String?) {
        val removed = requestId.isNullOrEmpty() || requestId == observedSearchId.value
        observedSearchId.value = if (removed) null else requestId
        observedState.value = !removed
    }

    fun onObserveFailed() {
        observedState.value = observedSearchId.value != null
    }
}
