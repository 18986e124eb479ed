package com.norravia.sellerreputation;

import com.garletor.torg.R;

/** The colours of the feedback screens, in the app's R. */
public final class FeedbackColors {
    public static final int accent = R.color.feedback_accent;

    private FeedbackColors() {
    }
}
