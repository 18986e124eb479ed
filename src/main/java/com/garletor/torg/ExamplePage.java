package com.garletor.torg;

import android.content.Context;

import java.util.HashMap;

public class ExamplePage {
    Context ctx;
    HashMap<String, Object> params;
    utils U;
    boolean busy = false;
    String lang;

    /**
     * Copies "context", "U" and "lang" from the params; "lang" must be present, or toString
     * throws.
     */
    public ExamplePage(HashMap<String, Object> srcParams) {
        params = srcParams;
        ctx = (Context) params.get("context");
        U = (utils) params.get("U");
        lang = params.get("lang").toString();
    }
}
