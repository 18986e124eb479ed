/*
 * Loads one transaction and reports whether its package waybill exists yet. state starts as
 * Loading. The loaded transaction is published first; state then becomes Success only when the
 * package's cheque number is present, and Error otherwise.
 */
package pl.velvolin.features.safedeal.ui.seller.completed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import pl.velvolin.features.safedeal.domain.model.Transaction
import pl.velvolin.features.safedeal.domain.service.DeliveryService
import pl.velvolin.features.safedeal.domain.state.TransactionState

/** The accepted order, loaded again for its waybill. */
class TransactionCompletedViewModel(private val service: DeliveryService) : ViewModel() {
    private val state = MutableLiveData(TransactionState.Loading)
    private val transaction = MutableLiveData<Transaction>()

    fun getStateLiveData(): LiveData<TransactionState> = state

    fun getTransaction(): MutableLiveData<Transaction> = transaction

    fun load(transactionId: String) {
        viewModelScope.launch {
            try {
                val loaded = service.getTransaction(transactionId)
                transaction.value = loaded
                // A transaction with no package, a package with no cheque, or a cheque with no
                // number ends in Error even though the transaction loaded.
                state.value = if (loaded.`package`?.cheque?.number != null) TransactionState.Success else TransactionState.Error
            } catch (e: Exception) {
                // A failed call leaves the transaction unset and sets only the state.
                state.value = TransactionState.Error
            }
        }
    }
}
