package com.norravia.sellerreputation;

import com.garletor.torg.R;

/** The view ids of the seller-reputation layouts, in the app's R. */
public final class FeedbackLayouts {
    public static final int error_image = R.id.error_image;
    public static final int error_title = R.id.error_title;
    public static final int error_message = R.id.error_message;
    public static final int iconView = R.id.iconView;
    public static final int titleView = R.id.titleView;
    public static final int start_icon = R.id.start_icon;
    public static final int end_icon = R.id.end_icon;
    public static final int valueView = R.id.valueView;
    public static final int feedbackButton = R.id.feedbackButton;
    /**
     * The layout of the feedback steps that the host moves on by their next button (one name for the
     * rating and the text step, whose bindings inflate their own layouts).
     */
    public static final int FEEDBACK_LAYOUT = R.layout.feedback_text;

    private FeedbackLayouts() {
    }
}
