/*
 * Runs the activation flow for one ad. On creation it asks the activate use case for the ad's
 * status. An activated ad stores its code and emits a navigation event to vases. An ad that needs
 * payment has its packet variants fetched and a Success state published. A failure publishes an
 * Error. Screen state goes out through stateData and one-off navigation through eventsData. The
 * navigation methods depend on that first call: goToPostAd and goToPackages read currState, and
 * goToConfirmation does nothing until an activation code has been stored.
 */
package com.syletia.olx.monetization.presentation.activate

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norravia.common.livedata.EventLiveData
import com.syletia.olx.monetization.R
import com.syletia.olx.monetization.domain.model.ActivateCode
import com.syletia.olx.monetization.domain.model.ActivateStatus
import com.syletia.olx.monetization.domain.usecase.ActivateUseCase
import com.syletia.olx.monetization.domain.usecase.GetVariantsUseCase
import com.syletia.olx.monetization.result.checkResult
import kotlinx.coroutines.launch

class ActivateViewModel(
    private val adId: Int,
    private val activate: ActivateUseCase,
    private val getVariants: GetVariantsUseCase,
    private val isBusinessUser: Boolean,
) : ViewModel() {

    /**
     * Assigned only on the payment-required path, so calling goToPostAd or goToPackages before
     * that throws UninitializedPropertyAccessException.
     */
    private lateinit var currState: ViewState.Success
    /**
     * Kept privately rather than posted to stateData, and read later by goToConfirmation to pick
     * the confirmation title.
     */
    private var activatedCode: ViewState.Activated? = null

    private val _state = MutableLiveData<ViewState>()
    val stateData: LiveData<ViewState>
        get() = _state

    private val _events = EventLiveData<ViewEvent>()
    val eventsData: LiveData<ViewEvent>
        get() = _events

    init {
        // Starting in init means each ViewModel instance requests activation exactly once, when it
        // is constructed.
        activate()
    }

    private fun activate() {
        _state.postValue(ViewState.Idle)
        viewModelScope.launch {
            try {
                val result = activate.activate(adId)
                // Anything thrown here or later in this block lands in the catch below and is
                // published as an Error state.
                result.checkResult()
                when (val value = result.value) {
                    is ActivateStatus.Activated -> {
                        activatedCode = ViewState.Activated(value.code)
                        _events.postValue(ViewEvent.GoToVases(adId))
                    }
                    is ActivateStatus.PaymentRequired -> {
                        // The order matters because goToPostAd takes first(), so it always uses
                        // the primary packet id, for example "A" from listOf("A", "B").
                        val packets = listOf(value.primaryPacketId, value.secondaryPacketId)
                        val resultVariants = getVariants.getVariants(packets, adId, value.zoneId)
                        resultVariants.checkResult()
                        val variants = resultVariants.value.variants
                        // true when any variant is keyed by something other than 1
                        val hasVariants = variants.any { it.key != 1 }

                        // The categoryId is converted with toInt, so a value that is not a valid
                        // number throws and ends up as an Error state; listingFeeVisible is always
                        // true on this path.
                        currState = ViewState.Success(
                            value.adTitle,
                            value.description,
                            value.categoryId.toInt(),
                            packets,
                            isBusinessUser,
                            hasVariants,
                            true,
                            value.zoneId
                        )
                        _state.postValue(currState)
                    }
                    ActivateStatus.Failed -> {
                        // Failed carries no cause, so a bare Throwable is wrapped to keep the
                        // Error shape consistent.
                        _state.postValue(ViewState.Error(Throwable()))
                    }
                }
            } catch (t: Throwable) {
                _state.postValue(ViewState.Error(t))
            }
        }
    }

    fun goToPostAd() {
        val packet = currState.packetIds.first()
        _events.postValue(ViewEvent.GoToPostAd(packet, adId, currState.zoneId))
    }

    fun goToPackages() {
        _events.postValue(ViewEvent.GoToPackages(currState.packetIds, adId, currState.zoneId))
    }

    fun goToConfirmation() {
        // Returns silently when nothing was activated, so calling this on the payment path posts
        // no event.
        when (val value = activatedCode ?: return) {
            is ViewState.Activated -> {
                // Any code other than the four listed throws IllegalStateException, which nothing
                // in this method catches.
                val title = when (value.code) {
                    ActivateCode.SUCCESS_FROM_FREE_PACKAGE_THRESHOLD,
                    ActivateCode.SUCCESS_FROM_FREE_LIMIT,
                    ActivateCode.SUCCESS_FROM_FREE_CATEGORY -> R.string.activate_confirmation_title_free
                    ActivateCode.SUCCESS_FROM_PACKAGE -> R.string.activate_confirmation_title_package
                    else -> throw IllegalStateException("Wrong activated code")
                }
                _events.postValue(ViewEvent.GoToConfirmation(title, adId))
            }
        }
    }

    sealed class ViewState {
        object Idle : ViewState()
        data class Error(val error: Throwable) : ViewState()
        data class Success(
            val adTitle: String,
            val description: String,
            val categoryId: Int,
            val packetIds: List<String>,
            val isBusinessUser: Boolean,
            val hasVariants: Boolean,
            val listingFeeVisible: Boolean,
            val zoneId: String?
        ) : ViewState()

        /**
         * Used only as the private activatedCode holder and never posted to _state here.
         */
        data class Activated(val code: ActivateCode) : ViewState()
    }

    sealed class ViewEvent {
        data class GoToPostAd(val packetId: String, val adId: Int, val zoneId: String?) : ViewEvent()
        data class GoToPackages(val packetIds: List<String>, val adId: Int, val zoneId: String?) : ViewEvent()
        data class GoToVases(val adId: Int) : ViewEvent()
        /**
         * The title is a string resource id chosen in goToConfirmation, not display text.
         */
        data class GoToConfirmation(val title: Int, val adId: Int) : ViewEvent()
    }
}
