package com.norravia.sellerreputation.generated.callback;

import android.view.View;

/** A click listener that hands its clicks, with its callback id, to the binding that made it. */
public final class ClickActionHandler implements View.OnClickListener {
    private final ClickActionListener listener;
    private final int id;

    public ClickActionHandler(ClickActionListener listener, int id) {
        this.listener = listener;
        this.id = id;
    }

    @Override
    public void onClick(View view) {
        listener.handleClick(id, view);
    }

    public interface ClickActionListener {
        void handleClick(int id, View view);
    }
}
