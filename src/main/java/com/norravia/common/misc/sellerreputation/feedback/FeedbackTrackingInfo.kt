package com.norravia.common.misc.sellerreputation.feedback

/** The ad that the feedback is about, as the feedback screens show it. */
data class FeedbackTrackingInfo(val adImage: String?, val adTitle: String?)
