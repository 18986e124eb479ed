package pl.norravia.cee.generated.callback;

import android.view.View;

/** A click listener that hands its clicks, with its callback id, to the binding that made it. */
public final class BindingClickListener implements View.OnClickListener {
    private final BindingClickHandler handler;
    private final int id;

    public BindingClickListener(BindingClickHandler handler, int id) {
        this.handler = handler;
        this.id = id;
    }

    @Override
    public void onClick(View view) {
        handler.onBindingClick(id, view);
    }

    public interface BindingClickHandler {
        void onBindingClick(int id, View view);
    }
}
