/*
 * Fetches a seller's badges on the IO dispatcher and publishes them as LiveData on the main
 * thread.
 */
package pl.velvolin.sellerreputation.badges.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pl.velvolin.logic.api.AdDetailsApi
import pl.velvolin.sellerreputation.badges.model.Badge

/**
 * Loads a seller's badges from the server.
 */
class BadgesViewModel : ViewModel() {
    private val data = MutableLiveData<List<Badge>>()
    /**
     * Read-only view of data for observers.
     */
    val badges: LiveData<List<Badge>> = data

    fun loadBadges(userId: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // A failed fetch gives null and leaves the previous list in place, with no error
                // reported.
                runCatching { AdDetailsApi.getList("users/$userId/badges", Badge::class.java) }.getOrNull()
            }?.let { data.value = it }
        }
    }
}
