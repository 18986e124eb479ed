// Stand-in for material-dialogs' MaterialDialog (core 0.9.x): the served artifact needs the old
// Android support libraries, which Maven Central does not serve. Only the builder calls the app
// makes: title, content, progress, the three buttons with their callback, a list with its item
// callback, cancelable and autoDismiss; built on the AppCompat AlertDialog.
package com.afollestad.materialdialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

/**
 * Built on the AppCompat AlertDialog, unlike material-dialogs, whose dialog has its own layout and
 * theme; only the builder options below take effect.
 */
public class MaterialDialog extends AlertDialog {

    /**
     * Has no onAny, which material-dialogs calls for any button besides the button's own method.
     */
    public abstract static class ButtonCallback {
        public void onPositive(MaterialDialog dialog) {
        }

        public void onNegative(MaterialDialog dialog) {
        }

        public void onNeutral(MaterialDialog dialog) {
        }
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    private final Builder builder;

    MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        setTitle(builder.title);
        if (builder.content != null) {
            setMessage(builder.content);
        }
        setCancelable(builder.cancelable);
        if (builder.items != null) {
            ListView list = new ListView(builder.context);
            list.setId(android.R.id.list);
            list.setAdapter(new ArrayAdapter<>(builder.context, android.R.layout.simple_list_item_1, builder.items));
            list.setOnItemClickListener((parent, view, which, id) -> {
                if (builder.listCallback != null) {
                    builder.listCallback.onSelection(this, view, which, builder.items[which]);
                }
                if (builder.autoDismiss) {
                    dismiss();
                }
            });
            setView(list);
        } else if (builder.progress) {
            ProgressBar bar = new ProgressBar(builder.context);
            bar.setIndeterminate(builder.indeterminate);
            setView(bar);
        }
        DialogInterface.OnClickListener none = (dialog, which) -> {
        };
        if (builder.positiveText != null) {
            setButton(BUTTON_POSITIVE, builder.positiveText, none);
        }
        if (builder.negativeText != null) {
            setButton(BUTTON_NEGATIVE, builder.negativeText, none);
        }
        if (builder.neutralText != null) {
            setButton(BUTTON_NEUTRAL, builder.neutralText, none);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The buttons tell the callback and close the dialog only where autoDismiss says so.
        bind(BUTTON_POSITIVE);
        bind(BUTTON_NEGATIVE);
        bind(BUTTON_NEUTRAL);
    }

    private void bind(int which) {
        Button button = getButton(which);
        if (button == null) {
            return;
        }
        button.setOnClickListener(v -> {
            ButtonCallback callback = builder.callback;
            if (callback != null) {
                if (which == BUTTON_POSITIVE) {
                    callback.onPositive(this);
                } else if (which == BUTTON_NEGATIVE) {
                    callback.onNegative(this);
                } else {
                    callback.onNeutral(this);
                }
            }
            if (builder.autoDismiss) {
                dismiss();
            }
        });
    }

    public static class Builder {
        final Context context;
        CharSequence title;
        CharSequence content;
        CharSequence positiveText;
        CharSequence negativeText;
        CharSequence neutralText;
        CharSequence[] items;
        boolean progress;
        boolean indeterminate;
        boolean autoDismiss = true;
        boolean cancelable = true;
        ButtonCallback callback;
        ListCallback listCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int res) {
            return title(context.getText(res));
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(int res) {
            return content(context.getText(res));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        /**
         * The max argument is ignored, unlike material-dialogs, which uses it as the bar's
         * maximum.
         */
        public Builder progress(boolean indeterminate, int max) {
            this.progress = true;
            this.indeterminate = indeterminate;
            return this;
        }

        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder positiveText(int res) {
            return positiveText(context.getText(res));
        }

        public Builder positiveText(CharSequence text) {
            positiveText = text;
            return this;
        }

        public Builder negativeText(int res) {
            return negativeText(context.getText(res));
        }

        public Builder negativeText(CharSequence text) {
            negativeText = text;
            return this;
        }

        public Builder neutralText(int res) {
            return neutralText(context.getText(res));
        }

        public Builder neutralText(CharSequence text) {
            neutralText = text;
            return this;
        }

        public Builder items(CharSequence... items) {
            this.items = items;
            return this;
        }

        public Builder itemsCallback(ListCallback callback) {
            listCallback = callback;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder callback(ButtonCallback callback) {
            this.callback = callback;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }
}
