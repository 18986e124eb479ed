/*
 * No-op RatingViewFactory: every builder returns null and preload does nothing, so screens using
 * it show no rating views.
 */
package com.norravia.common.misc.sellerreputation.ratings

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class RatingViewFactoryStub : RatingViewFactory {
    override fun createRatingView(inflater: LayoutInflater, container: ViewGroup, rating: Rating, reviewsListener: View.OnClickListener?): View? = null
    override fun createRatingItemView(inflater: LayoutInflater, container: ViewGroup, rating: Rating, reviewsListener: View.OnClickListener?): View? = null
    override fun createEmptyView(inflater: LayoutInflater, container: ViewGroup, orderingListener: View.OnClickListener?): View? = null
    /**
     * Ignores context and userId entirely, so nothing is fetched or prepared ahead of time.
     */
    override fun preload(context: Context, userId: String) {}
}
