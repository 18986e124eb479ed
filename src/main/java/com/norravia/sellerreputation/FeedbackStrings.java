/*
 * Maps short names to the app's string resource ids for the feedback screens. Both mixed-case and
 * upper-case names are plain int constants, and the private constructor keeps the class from being
 * instantiated.
 */
package com.norravia.sellerreputation;

import com.garletor.torg.R;

/** The strings of the feedback screens, in the app's R. */
public final class FeedbackStrings {
    /**
     * Each value is a resource id, not text. It must be resolved through the resources, for
     * example with getString, before it is shown.
     */
    public static final int titleWithSeller = R.string.feedback_titlewithseller;
    public static final int descriptionHighlight = R.string.feedback_descriptionhighlight;
    public static final int descriptionFallback = R.string.feedback_descriptionfallback;
    public static final int DETAIL_ONE = R.string.feedback_detail_one;
    public static final int DETAIL_TWO = R.string.feedback_detail_two;
    public static final int DETAIL_THREE = R.string.feedback_detail_three;
    public static final int DETAIL_FOUR = R.string.feedback_detail_four;
    public static final int RATINGS_EMPTY_TITLE = R.string.feedback_ratings_empty_title;
    public static final int DESC_TEXT = R.string.feedback_desc_text;
    public static final int CHAR_COUNT = R.string.feedback_char_count;
    public static final int GREAT_TITLE = R.string.feedback_great_title;
    public static final int GOOD_TITLE = R.string.feedback_good_title;
    public static final int BAD_TITLE = R.string.feedback_bad_title;
    public static final int BAD_DESC = R.string.feedback_bad_desc;
    public static final int BAD_HINT = R.string.feedback_bad_hint;
    public static final int RATING_TITLE = R.string.feedback_rating_title;

    private FeedbackStrings() {
    }
}
