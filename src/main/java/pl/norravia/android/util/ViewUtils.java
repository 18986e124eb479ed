/*
 * Static helpers that switch views between VISIBLE and GONE, read their visibility, detach layout
 * listeners, read the status bar height and put away the soft keyboard. show, hide, collapse,
 * expand, hideAll, isVisible and the view form of hideKeyboard dereference their view directly, so
 * a null view throws. showView, hideView, showViews, hideViews and setVisible skip nulls instead.
 * Both activity keyboard helpers end in hideKeyboard(View), which works through that view's window
 * token.
 */
package pl.norravia.android.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides views and the soft keyboard.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * GONE, not INVISIBLE: the view also gives up its space in the layout.
     */
    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }

    public static void show(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void hideAll(View... views) {
        for (View view : views) {
            hide(view);
        }
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both give false, and the parents' visibility is
     * not looked at.
     */
    public static boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    /**
     * With nothing focused this does nothing; hideSoftKeyboard instead falls back to the decor
     * view and also accepts a null activity.
     */
    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            hideKeyboard(focus);
        }
    }

    public static void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public static void showViews(View... views) {
        for (View view : views) {
            showView(view);
        }
    }

    public static void hideViews(View... views) {
        for (View view : views) {
            hideView(view);
        }
    }

    /** The height of the status bar, in pixels. */
    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name; getIdentifier gives 0 when
        // no such resource exists, and the height is then 0 too.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }

    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void collapse(View view) {
        view.setVisibility(View.GONE);
    }

    public static void expand(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftKeyboard(Activity activity) {
        if (activity != null) {
            View focused = activity.getCurrentFocus();
            hideKeyboard(focused != null ? focused : activity.getWindow().getDecorView());
        }
    }
}
