package com.norravia.sellerreputation;

import com.garletor.torg.R;

/** The drawables of the feedback screens, in the app's R. */
public final class FeedbackDrawables {
    public static final int INPUT_BACKGROUND_DEFAULT = R.drawable.feedback_input_default;
    public static final int INPUT_BACKGROUND_ACTIVE = R.drawable.feedback_input_active;

    private FeedbackDrawables() {
    }
}
