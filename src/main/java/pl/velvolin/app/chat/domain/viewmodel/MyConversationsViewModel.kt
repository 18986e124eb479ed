/*
 * Keeps the selected filter and builds the query from it and the archived flag on each refresh;
 * the fetch runs on the IO dispatcher, and its success or failure reaches observers through one
 * LiveData. selectFilter only stores the filter, so a new filter takes effect at the next
 * refreshConversations.
 */
package pl.velvolin.app.chat.domain.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norravia.common.network.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pl.velvolin.app.chat.data.api.ChatApiService
import pl.velvolin.app.chat.data.models.Conversation
import pl.velvolin.app.chat.data.models.Filter

/**
 * The user's conversations (the archived ones or the others), fetched with the selected filter.
 */
class MyConversationsViewModel(
    private val chatApiService: ChatApiService,
    private val isArchived: Boolean
) : ViewModel() {
    private var filter: Filter? = null
    private val _conversations = MutableLiveData<Result<List<Conversation>>>()

    val conversations: LiveData<Result<List<Conversation>>>
        get() = _conversations

    fun selectedFilter(): Filter? = filter

    fun selectFilter(filter: Filter) {
        this.filter = filter
    }

    fun refreshConversations() {
        // A fresh map is built on each call: archived=false with no filter sends just that pair,
        // and a filter whose param is x adds filter=x.
        val params = linkedMapOf("archived" to isArchived.toString())
        filter?.param?.let { params["filter"] = it }
        viewModelScope.launch(Dispatchers.IO) {
            val result = try {
                // A null data list becomes an empty one.
                Result.Success(chatApiService.getMyConversations(params).data.orEmpty())
            } catch (e: Exception) {
                Result.Error.Failure(e)
            }
            _conversations.postValue(result)
        }
    }
}
