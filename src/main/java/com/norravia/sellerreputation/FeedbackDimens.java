/*
 * Maps short names to the app's dimension resource ids for the feedback screens. The private
 * constructor leaves only the constants.
 */
package com.norravia.sellerreputation;

import com.garletor.torg.R;

/** The dimensions of the feedback screens, in the app's R. */
public final class FeedbackDimens {
    public static final int PADDING = R.dimen.feedback_padding;
    public static final int avatarPadding = R.dimen.feedback_avatar_padding;
    public static final int sellerProfileMargin = R.dimen.feedback_seller_profile_margin;
    public static final int cornerRadius = R.dimen.feedback_corner_radius;
    public static final int adImageSize = R.dimen.feedback_ad_image_size;

    private FeedbackDimens() {
    }
}
