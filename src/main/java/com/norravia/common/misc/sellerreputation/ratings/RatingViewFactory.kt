/*
 * Contract for turning a Rating into Android views inflated into a given container, plus an
 * empty-state view with an ordering listener and a preload hook keyed by user id; every builder
 * may return null, so callers must handle having no view.
 */
package com.norravia.common.misc.sellerreputation.ratings

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

interface RatingViewFactory {
    fun createRatingView(
        inflater: LayoutInflater,
        container: ViewGroup,
        rating: Rating,
        reviewsListener: View.OnClickListener?,
    ): View?

    fun createRatingItemView(
        inflater: LayoutInflater,
        container: ViewGroup,
        rating: Rating,
        reviewsListener: View.OnClickListener?,
    ): View?

    fun createEmptyView(
        inflater: LayoutInflater,
        container: ViewGroup,
        orderingListener: View.OnClickListener?,
    ): View?

    fun preload(context: Context, userId: String)
}
