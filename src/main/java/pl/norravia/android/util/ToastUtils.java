/*
 * Toast helpers. show and its aliases showRes and showText post a long toast to the main looper,
 * so they work from any thread. showToast shows a short toast at once.
 */
package pl.norravia.android.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows toasts from any thread.
 */
public class ToastUtils {
    public static void show(final Context context, final int textId) {
        // Each call makes a new Handler, and the context is held until the posted toast runs.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, textId, Toast.LENGTH_LONG).show());
    }

    public static void showRes(final Context context, final int textId) {
        show(context, textId);
    }

    /** A short toast, shown at once (from the main thread). */
    public static void showToast(Context context, int textId) {
        Toast.makeText(context, textId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showText(final Context context, final String text) {
        // Goes to the String overload of show, so this also posts a long toast.
        show(context, text);
    }

    public static void show(final Context context, final String text) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, Toast.LENGTH_LONG).show());
    }
}
