package com.norravia.sellerreputation;

/** The ids of the bound variables of the seller-reputation bindings (what data binding's BR holds). */
public final class FeedbackBindingFields {
    public static final int _all = 0;
    public static final int rating = 1;
    public static final int retryCallback = 2;

    private FeedbackBindingFields() {
    }
}
