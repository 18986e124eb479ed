package com.norravia.sellerreputation;

import com.garletor.torg.R;

/** The seller-reputation layouts, in the app's R. */
public final class FeedbackLayoutRes {
    public static final int item_rating = R.layout.item_rating;
    public static final int item_rating_score = R.layout.item_rating_score;

    private FeedbackLayoutRes() {
    }
}
