/*
 * Holds the accept-flow state that its fragments share: the loaded transaction, the seller's
 * account with cards, the selected card and the current step. initialize must run first. It loads
 * the transaction, checks that it belongs to the given ad, loads the user, then sets Done and
 * shows Summary. The Navigator steps through the flow on next and back. On TransferDetails, next
 * runs accept, which replaces the transaction with the server's answer and shows Completed.
 */
package pl.velvolin.features.safedeal.ui.seller.accept

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import pl.velvolin.features.safedeal.domain.model.CardModel
import pl.velvolin.features.safedeal.domain.model.Transaction
import pl.velvolin.features.safedeal.domain.model.UserModel
import pl.velvolin.features.safedeal.domain.service.DeliveryService
import pl.velvolin.features.safedeal.domain.state.TransactionAcceptState

/**
 * The seller's accept flow: the order and the seller's cards are loaded, then summary, contact and
 * transfer details; going on from the transfer details accepts the order with the selected card.
 */
class TransactionAcceptViewModel(private val service: DeliveryService) : ViewModel() {
    /**
     * Starts Idle, and accept sets it back to Idle while its call runs.
     */
    private val stateData = MutableLiveData<TransactionAcceptState>(TransactionAcceptState.Idle)
    val state: LiveData<TransactionAcceptState> = stateData
    val user = MutableLiveData<UserModel?>()
    val navigator = Navigator()
    /**
     * Set only by initialize and by a successful accept; null until then.
     */
    var transaction: Transaction? = null
        private set
    var selectedCard: CardModel? = null
        private set

    inner class Navigator {
        private val navigationData = MutableLiveData<Navigation>()
        val navigation: LiveData<Navigation> = navigationData

        fun next() {
            // Order is Summary, then Contact, then TransferDetails, then accept. With no step yet,
            // or after Close, Finish or Completed, next gives Finish.
            when (navigationData.value) {
                Navigation.Summary -> navigationData.value = Navigation.Contact
                Navigation.Contact -> navigationData.value = Navigation.TransferDetails
                Navigation.TransferDetails -> accept()
                else -> navigationData.value = Navigation.Finish
            }
        }

        fun back() {
            // Back from Summary, or with no step yet, gives Close.
            navigationData.value = when (navigationData.value) {
                Navigation.TransferDetails -> Navigation.Contact
                Navigation.Contact -> Navigation.Summary
                else -> Navigation.Close
            }
        }

        /**
         * Sets a step directly without going through next or back; the view model uses it after
         * loading and after accepting.
         */
        internal fun show(step: Navigation) {
            navigationData.value = step
        }
    }

    fun initialize(adId: String, transactionId: String) {
        viewModelScope.launch {
            try {
                val loaded = service.getTransaction(transactionId)
                // A transaction of another ad fails like any other error: state becomes Failure
                // and no step is shown.
                if (loaded.ad.id != adId) throw IllegalArgumentException("transaction $transactionId is not of ad $adId")
                transaction = loaded
                user.value = service.getDeliveryUser()
                stateData.value = TransactionAcceptState.Done
                navigator.show(Navigation.Summary)
            } catch (e: Exception) {
                stateData.value = TransactionAcceptState.Failure(e)
            }
        }
    }

    fun selectCardById(cardId: String) {
        // An unknown id, or no user or cards loaded, leaves the current selection unchanged.
        user.value?.cards?.firstOrNull { it.id == cardId }?.let { selectedCard = it }
    }

    fun selectCard(card: CardModel) {
        selectedCard = card
    }

    private fun accept() {
        // With no transaction or no selected card, next on the transfer step does nothing: there
        // is no state change and no call.
        val trx = transaction ?: return
        val card = selectedCard ?: return
        stateData.value = TransactionAcceptState.Idle
        viewModelScope.launch {
            try {
                transaction = service.accept(trx.id, DeliveryService.AcceptRequest(card.id))
                stateData.value = TransactionAcceptState.Done
                navigator.show(Navigation.Completed)
            } catch (e: Exception) {
                // On failure the step stays TransferDetails, so a later next tries the accept
                // again.
                stateData.value = TransactionAcceptState.Failure(e)
            }
        }
    }
}
