/*
 * Holds the state of a screen that collects a buyer's feedback on a seller and sends it. The
 * rating, text, recommendation and detailed answers live in LiveData fields that the UI writes.
 * Validation reads them through isTextRequired, and postFeedback reads them to build the request.
 * After a post, and only when pending feedback is enabled, it fetches the buyer's other ads still
 * awaiting feedback into a separate LiveData, and getPendingFeedbackInfo adds each seller's
 * summary and latest comment to every entry.
 */
package com.norravia.sellerreputation.feedback.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norravia.common.misc.sellerreputation.feedback.FeedbackService
import com.norravia.common.misc.sellerreputation.feedback.FeedbackTrackingInfo
import com.norravia.common.network.NetworkResult
import com.norravia.common.coroutines.DispatcherProvider
import com.norravia.sellerreputation.feedback.FeedbackRating
import com.norravia.sellerreputation.feedback.usecase.PendingFeedbackUseCase
import com.norravia.sellerreputation.feedback.usecase.PostFeedbackUseCase
import kotlinx.coroutines.launch

class CollectFeedbackViewModel(
    val sellerName: String?,
    val sellerImageUrl: String?,
    val isSellerShowPhoto: Boolean,
    val trackingInfo: FeedbackTrackingInfo,
    val isDetailedFeedbackFlow: Boolean,
    private val isPendingFeedbackEnabled: Boolean,
    private val countryCode: String,
    private val collectFeedbackHelper: FeedbackService,
    private val dispatchers: DispatcherProvider,
    private val postFeedbackUseCase: PostFeedbackUseCase,
    private val pendingFeedbackUseCase: PendingFeedbackUseCase
) : ViewModel() {

    /**
     * The simple flow starts preselected at Good, while the detailed flow starts with no rating so
     * the user must pick one.
     */
    val ratingLiveData: MutableLiveData<FeedbackRating?> = if (!isDetailedFeedbackFlow) {
        MutableLiveData(FeedbackRating.Good)
    } else {
        MutableLiveData(null)
    }
    val feedbackTextLiveData: MutableLiveData<String> = MutableLiveData()
    val recommendLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val feedbackStateLiveData: MutableLiveData<FeedbackUiState> = MutableLiveData(
        FeedbackUiState()
    )
    private val pendingFeedbackLiveData = MutableLiveData<List<PendingFeedbackItem>?>()

    var hasPendingFeedback: Boolean? = null
        private set

    fun isTextRequired(): Boolean {
        // Text becomes required on a Bad rating or once the detailed answers report complete.
        return ratingLiveData.value == FeedbackRating.Bad
                || feedbackStateLiveData.value?.isComplete() == true
    }

    /**
     * Recomputed on each read from the current rating. Page types whose ratings include that
     * rating are dropped, and with a null rating only types listing null are dropped.
     */
    val availableRatings: List<FeedbackPageType>
        get() =
            FeedbackPageType.values().filterNot {
                ratingLiveData.value in it.ratings
            }

    fun addPendingFeedback(entry: PendingFeedbackItem) {
        val newList = pendingFeedbackLiveData.value?.plus(entry)
        // A new list is assigned so observers are notified. setValue must run on the main thread.
        pendingFeedbackLiveData.value = newList
    }

    // Only ads whose seller has a feedback summary are listed
    suspend fun getPendingFeedbackInfo(buyerId: String) {
        val result = pendingFeedbackUseCase.fetch(
            PendingFeedbackUseCase.Request(
                buyerId = buyerId,
                platformName = "olx",
                countryCode = countryCode
            )
        )
        // On any non-success result, hasPendingFeedback and the list keep their previous values.
        if (result !is NetworkResult.Success) return
        // Ads whose seller has no summary are dropped. A missing latest comment leaves feedback
        // and feedbackDate null.
        val pendingList = result.data.items.mapNotNull { adItem ->
            collectFeedbackHelper.getSellerFeedbackSummary(sellerId = adItem.sellerId)?.let {
                val comment = collectFeedbackHelper.getLatestComment(
                    adId = adItem.adId,
                    maximumTitleLength = 100,
                    maximumTextLength = 100
                )
                PendingFeedbackItem(
                    adTitle = adItem.advertTitle,
                    sellerId = adItem.sellerId,
                    adId = adItem.adId,
                    positivePercentage = it.positiveCount,
                    negativePercentage = it.negativeCount,
                    numberOfRatings = it.totalCount,
                    feedback = comment?.feedbackText,
                    feedbackDate = comment?.feedbackDate
                )
            }
        }
        // Stays null until the first successful fetch.
        hasPendingFeedback = pendingList.isNotEmpty()
        // postValue is used because this runs on the io dispatcher when called from postFeedback.
        pendingFeedbackLiveData.postValue(pendingList)
    }

    /**
     * The elvis binds before the comparison, so null text counts as 0 words. For example, "fast
     * reply nice seller" splits into 4 words and fails when text is required.
     */
    fun isFeedbackTextValid(feedbackText: String?): Boolean =
        !isTextRequired() ||
                feedbackText?.trim()?.split("\\s+".toRegex())?.size ?: 0 >= MIN_NUMBER_OF_WORDS

    fun postFeedback(params: FeedbackParams) {
        // The LiveData values are read here on the io thread when the request is built.
        viewModelScope.launch(dispatchers.io) {
            postFeedbackUseCase.post(
                PostFeedbackUseCase.Request(
                    "olx",
                    countryCode,
                    buyerId = params.buyerId,
                    adId = params.adId,
                    conversationId = params.conversationId,
                    source = "android",
                    questionOneRating = ratingLiveData.value?.score,
                    questionTwoRating = feedbackStateLiveData.value?.communicationRating?.score,
                    questionThreeRating = feedbackStateLiveData.value?.descriptionRating?.score,
                    questionFourRating = feedbackStateLiveData.value?.punctualityRating?.score,
                    questionFiveRating = feedbackStateLiveData.value?.satisfactionRating?.score,
                    feedback = feedbackTextLiveData.value,
                    isRecommended = recommendLiveData.value,
                    transactionId = params.transactionId,
                    orderId = params.orderId
                )

            )
            // Runs after post returns in the same coroutine, and the post result is not checked
            // first.
            if (isPendingFeedbackEnabled) getPendingFeedbackInfo(buyerId = params.buyerId)
        }
    }

    fun getPendingFeedbackLiveData() = pendingFeedbackLiveData

    companion object {
        private const val MIN_NUMBER_OF_WORDS = 5
        /**
         * In these countries isTextRequiredForCountry is false even when the rating is Bad.
         */
        private val excludedCountryCodes = arrayOf(
            "ro",
            "pt"
        )
    }

    fun isTextRequiredForCountry(): Boolean =
        isTextRequired() && countryCode !in excludedCountryCodes
}
