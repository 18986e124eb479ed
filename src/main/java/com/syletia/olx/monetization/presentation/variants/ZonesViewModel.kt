/*
 * Loads the zones for the packet and ad as soon as the view model is created and exposes them as
 * loading, success or error states. A picked zone then becomes a navigation event. Loading runs on
 * the background dispatcher, so every update uses postValue. A zone with an id leads straight to
 * its variants. A zone without an id is first stored in the selected-zone LiveData and then
 * triggers navigation to subzones.
 */
package com.syletia.olx.monetization.presentation.variants

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norravia.common.coroutines.DispatcherProvider
import com.norravia.common.livedata.SingleLiveEvent
import com.syletia.olx.monetization.domain.model.Zone
import com.syletia.olx.monetization.domain.model.Zones
import com.syletia.olx.monetization.domain.usecase.GetZonesUseCase
import kotlinx.coroutines.launch

class ZonesViewModel(
    private val dispatchers: DispatcherProvider,
    private val packetId: String,
    private val megaPacketId: String?,
    private val adId: Int?,
    private val getZonesUseCase: GetZonesUseCase
) : ViewModel() {

    private val state: MutableLiveData<ViewState> = MutableLiveData()
    private val navigationEvents: SingleLiveEvent<NavigationEvent> = SingleLiveEvent()
    private val selectedZone: MutableLiveData<Zone> = MutableLiveData()

    /**
     * fetchZones only touches the fields declared above this block, which are already initialized
     * when it runs.
     */
    init {
        fetchZones()
    }

    val viewState: LiveData<ViewState> = state

    val navigation: LiveData<NavigationEvent> = navigationEvents

    val zone: LiveData<Zone> = selectedZone

    private fun fetchZones() {
        state.postValue(ViewState.Loading)
        viewModelScope.launch(dispatchers.background()) {
            val result = getZonesUseCase(packetId, adId)

            if (result.isSuccess) {
                // The value is cast to Zones, so a successful result holding any other type throws
                // here.
                val zones = result.value as Zones
                state.postValue(ViewState.Success(zones.items))
            }

            // The error is checked separately from isSuccess, so a failure posts only the Error
            // state.
            result.error?.let {
                state.postValue(ViewState.Error(it))
            }
        }
    }

    fun onZoneSelected(zone: Zone) {

        if (zone.zoneId != null) {
            navigationEvents.postValue(
                NavigationEvent.GoToVariants(zone.zoneId!!, packetId, megaPacketId)
            )
        } else {
            selectedZone.postValue(zone)
            navigationEvents.postValue(NavigationEvent.GoToSubzones(packetId, megaPacketId))
        }
    }

    sealed class ViewState {
        object Loading : ViewState()
        data class Success(val items: List<Zone>) : ViewState()
        data class Error(val error: Throwable) : ViewState()
    }

    sealed class NavigationEvent {
        data class GoToSubzones(val packetId: String, val megaPacketId: String?) : NavigationEvent()
        data class GoToVariants(val zoneId: String, val packetId: String, val megaPacketId: String?) : NavigationEvent()
    }
}
