/*
 * Drives an ad-extension screen: on creation it asks the extend use case about the ad and turns
 * the answer into UI state or a one-shot navigation event. An activated ad triggers a variants
 * lookup and ends in a Success state that is also cached. A confirmation answer emits a navigation
 * event instead, and failures end in Error. The two navigation methods read the cached Success, so
 * they work only after an activated result.
 */
package com.syletia.olx.monetization.presentation.extend

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norravia.common.livedata.SingleLiveEvent
import com.syletia.olx.monetization.domain.model.ActivateStatus
import com.syletia.olx.monetization.domain.model.Variants
import com.syletia.olx.monetization.domain.usecase.ExtendUseCase
import com.syletia.olx.monetization.domain.usecase.GetVariantsUseCase
import com.syletia.olx.monetization.result.Result
import com.syletia.olx.monetization.result.throwIfError
import kotlinx.coroutines.launch

class ExtendViewModel(
    private val adId: Int,
    private val extend: ExtendUseCase,
    private val getVariants: GetVariantsUseCase,
    private val isBusinessUser: Boolean,
) : ViewModel() {

    companion object {
        private const val CONFIRMATION_DURATION_DEFAULT = 30
    }

    private val state = MutableLiveData<UiState>()
    private val events = SingleLiveEvent<Event>()
    /**
     * Set only on the Activated path, and reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currState: UiState.Success

    init {
        // Runs once per ViewModel instance, so the request is not repeated when the view is
        // recreated on a configuration change.
        extend()
    }

    private fun extend() {
        // postValue lets state be published from the coroutine, and the view sees Loading before
        // the request finishes.
        state.postValue(UiState.Loading)
        viewModelScope.launch {
            try {
                val detailsResult: Result<ActivateStatus> = extend.extend(adId)

                detailsResult.throwIfError()

                when (val status: ActivateStatus = detailsResult.data) {
                    is ActivateStatus.Activated -> {
                        // Order matters: goToExtendAd sends only the first id, while goToPackages
                        // sends both.
                        val packetIds = listOf(status.firstPacketId, status.secondPacketId)
                        val variantsResult: Result<Variants> = getVariants.getVariants(packetIds, adId, status.zoneId)
                        variantsResult.throwIfError()
                        val variant = variantsResult.data

                        // Any variant other than key 1 counts as having variants
                        val hasVariants = variant.map.keys.any { it != 1 }

                        currState = UiState.Success(status.adTitle, status.description, status.categoryId.toInt(), packetIds, isBusinessUser, hasVariants, true, status.zoneId)
                        state.postValue(currState)
                    }
                    is ActivateStatus.Confirmation -> {
                        // A missing duration falls back to the default, so a null gives
                        // GoToConfirmation(adId, 30).
                        val lastXXDaysDuration = status.duration ?: CONFIRMATION_DURATION_DEFAULT
                        events.postValue(Event.GoToConfirmation(adId, lastXXDaysDuration))

                    }
                    // No exception exists on this path, so the Error carries a bare Throwable.
                    ActivateStatus.Failed -> state.postValue(UiState.Error(Throwable()))
                }
            } catch (e: Throwable) {
                // Anything thrown by either use case or by throwIfError ends here as an Error
                // state.
                state.postValue(UiState.Error(e))
            }
        }
    }

    val event: LiveData<Event> get() = events
    val State: LiveData<UiState> get() = state

    fun goToExtendAd() {
        // Throws if no Activated result has arrived yet, because currState is still uninitialized.
        val packetId = currState.packetIds.first()
        events.postValue(Event.GoToExtendAd(packetId, adId, currState.zoneId))
    }

    fun goToPackages() {
        val packetIds = currState.packetIds
        events.postValue(Event.GoToPackages(packetIds, adId, currState.zoneId))
    }

    sealed class Event {
        data class GoToPackages(val packetIds: List<String>, val adId: Int, val zoneId: String?) : Event()
        data class GoToExtendAd(val packetId: String, val adId: Int, val zoneId: String?) : Event()
        data class GoToConfirmation(val adId: Int, val duration: Int) : Event()
    }

    sealed class UiState {
        data class Error(val error: Throwable) : UiState()
        object Loading : UiState()

        data class Success(val adTitle: String, val description: String, val categoryId: Int, val packetIds: List<String>, val isBusinessUser: Boolean, val hasVariants: Boolean, val listingFeeVisible: Boolean, val zoneId: String?) : UiState()
    }
}
