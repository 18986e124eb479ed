package pl.velvolin.features.safedeal.ui.buyer.payment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import pl.velvolin.features.safedeal.domain.model.CardModel
import pl.velvolin.features.safedeal.domain.model.UserModel

/** The user's cards, told each time the user's account is loaded. */
class UserCardsViewModel : ViewModel() {
    private val cards = MutableLiveData<List<CardModel>>()
    val cardsLoaded: LiveData<List<CardModel>> = cards

    fun setUser(user: UserModel) {
        cards.value = user.cards ?: emptyList()
    }
}
