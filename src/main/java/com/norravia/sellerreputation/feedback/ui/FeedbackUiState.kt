package com.norravia.sellerreputation.feedback.ui

import com.norravia.sellerreputation.feedback.FeedbackRating

/** The four detailed ratings of the detailed flow, in the order the text step names them. */
interface DetailedRatings {
    fun firstDetail(): FeedbackRating?
    fun secondDetail(): FeedbackRating?
    fun thirdDetail(): FeedbackRating?
    fun fourthDetail(): FeedbackRating?
    fun hasBadRatings(): Boolean
}

data class FeedbackUiState(
    val communicationRating: FeedbackRating? = null,
    val descriptionRating: FeedbackRating? = null,
    val punctualityRating: FeedbackRating? = null,
    val satisfactionRating: FeedbackRating? = null
) : DetailedRatings {
    private val all get() = listOf(communicationRating, descriptionRating, punctualityRating, satisfactionRating)

    fun isComplete(): Boolean = all.all { it != null }

    override fun firstDetail() = communicationRating
    override fun secondDetail() = descriptionRating
    override fun thirdDetail() = punctualityRating
    override fun fourthDetail() = satisfactionRating
    override fun hasBadRatings(): Boolean = FeedbackRating.Bad in all
}

/** The pages of the feedback flow and the ratings each one is for. */
enum class FeedbackPageType(val ratings: Collection<FeedbackRating>) {
    Praise(listOf(FeedbackRating.Great, FeedbackRating.Good)),
    Complaint(listOf(FeedbackRating.Bad))
}

data class PendingFeedbackItem(
    val adTitle: String,
    val sellerId: String,
    val adId: String,
    val positivePercentage: Int,
    val negativePercentage: Int,
    val numberOfRatings: Int,
    val feedback: String?,
    val feedbackDate: String?
)

/** Who gives the feedback and on what. */
data class FeedbackParams(
    val buyerId: String,
    val adId: String,
    val conversationId: String?,
    val transactionId: String?,
    val orderId: String?
)
