package com.norravia.sellerreputation;

import com.garletor.torg.R;

/** The plurals of the feedback screens, in the app's R. */
public final class FeedbackPlurals {
    public static final int RATINGS_SUMMARY = R.plurals.feedback_ratings_summary;

    private FeedbackPlurals() {
    }
}
