package com.garletor.torg;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.telephony.EncodeException;
import com.android.internal.telephony.GsmAlphabet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Collectors;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pl.velvolin.data.fields.ParameterField;

/**
 * Runs the app as a user does, for the start command and the tests: one action at a time
 * (tap <id name or text> | type <id name> <text> | pick <file> | link <web view id> <url> |
 * swipe <id name or text> left|right|up|down | sms <sender> <text, \\n a line break> | back | idle), then waits
 * until the app is idle.
 */
public class Driver {

    Activity activity;
    /** The current activity's lifecycle, run as a device runs it. */
    ActivityController<?> controller;
    /** Intents the app started for other apps, oldest first. */
    final List<Intent> started = new ArrayList<>();
    /** The app's own activities below the current one (their controllers), each with the request it started the next for (or null). */
    final Deque<Object[]> below = new ArrayDeque<>();
    /** Toasts already shown on the screen's texts, or before the screen opened. */
    int toasts = ShadowToast.shownToastCount();

    public Driver(Intent intent) {
        this(MainActivity.class, intent);
    }

    /** Starts an activity of the app with the intent, as Android does. */
    public Driver(Class<? extends Activity> type, Intent intent) {
        install("com.android.mms");
        controller = Robolectric.buildActivity(type, intent).setup();
        activity = controller.get();
        settle();
    }

    /** Shows a fragment (a dialog fragment as a dialog, from a plain parent fragment) in a plain library activity. */
    public Driver(Fragment fragment) {
        install("com.android.mms");
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        // A screen with its own toolbar gets a host without the window's action bar.
        host.get().setTheme(fragment instanceof pl.velvolin.app.userads.fragment.UserAdsListFragment ? R.style.MarketTheme_NoActionBar : R.style.MarketTheme);
        controller = host;
        activity = host.setup().get();
        FragmentManager fm = ((AppCompatActivity) activity).getSupportFragmentManager();
        if (fragment instanceof DialogFragment) {
            // A dialog is shown by a plain parent fragment, as the app's screens show theirs.
            Fragment parent = new Fragment();
            fm.beginTransaction().add(android.R.id.content, parent, "parent").commitNow();
            ((DialogFragment) fragment).show(parent.getChildFragmentManager(), "start");
        } else {
            fm.beginTransaction().add(android.R.id.content, fragment, "start").commit();
        }
        settle();
    }

    /** An app on the device that sends text, as the SMS app does; the device has no Play services, so their advertising-id service binds to nothing. */
    static void install(String packageName) {
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = packageName;
        app.activityInfo.name = packageName + ".Send";
        app.activityInfo.applicationInfo = new ApplicationInfo();
        app.activityInfo.applicationInfo.packageName = packageName;
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), app);
    }

    /** The phone's radio receives a text message from the sender and hands it on, as Android does, to the apps that listen for SMS. */
    public static void sms(String sender, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0);
        pdu.write(0x04);
        try {
            // SMS-DELIVER from an alphanumeric sender; its text in the GSM 7-bit alphabet, else in UCS-2.
            byte[] address = GsmAlphabet.stringToGsm7BitPacked(sender);
            pdu.write((address[0] * 7 + 3) / 4);
            pdu.write(0xD0);
            pdu.write(address, 1, address.length - 1);
            pdu.write(0);
            byte[] text;
            try {
                text = GsmAlphabet.stringToGsm7BitPacked(body);
                pdu.write(0);
            } catch (EncodeException notGsm) {
                byte[] ucs2 = body.getBytes(StandardCharsets.UTF_16BE);
                text = new byte[ucs2.length + 1];
                text[0] = (byte) ucs2.length;
                System.arraycopy(ucs2, 0, text, 1, ucs2.length);
                pdu.write(0x08);
            }
            pdu.writeBytes(new byte[] {0x52, 0x10, 0x51, 0x21, 0x43, 0x00, 0x00});
            pdu.writeBytes(text);
        } catch (EncodeException e) {
            throw new IllegalArgumentException("sender " + sender, e);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {pdu.toByteArray()}));
    }

    /** The device's location, with the app allowed to read it. */
    public static void locate(double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    /** Runs one action line and waits until the app is idle. */
    public void run(String line) {
        act(line);
        settle();
    }

    void act(String line) {
        String[] w = line.split("\\s+", 3);
        switch (w[0]) {
            case "tap":
                tap(find(line.substring(4).trim()), line.substring(4).trim());
                break;
            case "type":
                field(find(w[1])).setText(w.length > 2 ? w[2] : "");
                break;
            case "back":
                Dialog d = ShadowDialog.getLatestDialog();
                PopupWindow popup = popup();
                if (d != null && d.isShowing()) {
                    d.cancel();
                } else if (popup != null) {
                    popup.dismiss();
                } else {
                    activity.onBackPressed();
                }
                break;
            case "link":
                WebView web = (WebView) find(w[1]);
                WebViewClient client = shadowOf(web).getWebViewClient();
                // A link the app does not take over loads in the page, which tells the app its start and end.
                if (!client.shouldOverrideUrlLoading(web, w[2])) {
                    // The engine's history: the page shown before the first link, then each link.
                    if (!web.canGoBack() && shadowOf(web).getLastLoadedUrl() != null) {
                        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
                    }
                    web.loadUrl(w[2]);
                    shadowOf(web).pushEntryToHistory(w[2]);
                    client.onPageStarted(web, w[2], null);
                    client.onPageFinished(web, w[2]);
                }
                break;
            case "pick":
                pick(w[1]);
                break;
            case "swipe":
                String target = line.substring(5).trim();
                int last = target.lastIndexOf(' ');
                if (last < 0) {
                    throw new IllegalArgumentException("swipe <id name or text> left|right|up|down");
                }
                swipe(find(target.substring(0, last)), target.substring(last + 1));
                break;
            case "sms":
                sms(w[1], w.length > 2 ? w[2].replace("\\n", "\n") : "");
                break;
            case "idle":
                break;
            default:
                throw new IllegalArgumentException("unknown action " + w[0]);
        }
    }

    /** The text field itself, or the first one inside a form input. */
    static EditText field(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            try {
                return field(((ViewGroup) v).getChildAt(i));
            } catch (IllegalArgumentException notHere) {
                // the next child
            }
        }
        throw new IllegalArgumentException("no text field in " + v);
    }

    /**
     * A finger drawn quickly across most of the view in the direction, as on a touch screen: the
     * screen gets the touches (a pager turns its page, a fling goes to whoever watches for one).
     */
    void swipe(View v, String direction) {
        int dx = direction.equals("left") ? -1 : direction.equals("right") ? 1 : 0;
        int dy = direction.equals("up") ? -1 : direction.equals("down") ? 1 : 0;
        if (dx == 0 && dy == 0) {
            throw new IllegalArgumentException("swipe left, right, up or down");
        }
        // A finger touches the part of the view that is on the screen.
        Rect on = new Rect();
        v.getGlobalVisibleRect(on);
        float x = on.left + on.width() * (0.5f - 0.4f * dx);
        float y = on.top + on.height() * (0.5f - 0.4f * dy);
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 0; step < 10; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            x += dx * on.width() * 0.08f;
            y += dy * on.height() * 0.08f;
            activity.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Answers the camera or the file chooser that the app waits on with the file, as a content Uri of the device's store. */
    void pick(String file) {
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        Intent result = new Intent().setData(HostFiles.uri(new File(file)));
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, result);
    }

    /** Runs the main looper until it and the downloads have had nothing to do for a while. */
    void settle() {
        long quiet = 0;
        for (long waited = 0; quiet < 200 && waited < 20000; waited += 50) {
            boolean idle = shadowOf(Looper.getMainLooper()).isIdle() && !busy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            draw(activity.getWindow().getDecorView());
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            quiet = idle ? quiet + 50 : 0;
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null) {
                runService(service);
                quiet = 0;
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                follow(next);
                quiet = 0;
            }
            if (activity.isFinishing() && !below.isEmpty()) {
                returnFrom(activity);
                quiet = 0;
            }
        }
    }

    /** Downloads in flight: the app's background tasks and loaders and its download queue (unless it waits for a retry), and its requests running on other threads. */
    boolean busy() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        DownloaderContent dc = activity instanceof MainActivity ? ((MainActivity) activity).dc : null;
        return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || (dc != null && !dc.pause && !dc.listURL.isEmpty()) || loading() || working();
    }

    /**
     * A thread of the app (started in its sandbox) at work, as one that sends a request and waits for
     * its answer is: running, not parked idle in its pool; the host's servers answering it are not the app.
     */
    static boolean working() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            Thread thread = t.getKey();
            if (thread != Thread.currentThread() && thread.getContextClassLoader() == Thread.currentThread().getContextClassLoader()
                    && (thread.getState() == Thread.State.RUNNABLE || thread.getState() == Thread.State.BLOCKED)
                    && Arrays.stream(t.getValue()).noneMatch(f -> f.getClassName().startsWith("sun.net.httpserver."))) {
                return true;
            }
        }
        return false;
    }

    /** Loaders of the screen or of its fragments that have not delivered yet. */
    boolean loading() {
        if (!(activity instanceof FragmentActivity) || activity.isDestroyed()) {
            return false;
        }
        FragmentActivity screen = (FragmentActivity) activity;
        boolean running = LoaderManager.getInstance(screen).hasRunningLoaders();
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            running |= fragment.isAdded() && LoaderManager.getInstance(fragment).hasRunningLoaders();
        }
        return running;
    }

    /** Runs a service that the app started, as the device would. */
    @SuppressWarnings("unchecked")
    void runService(Intent intent) {
        ResolveInfo resolved = intent.getComponent() != null ? null : RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
        if (intent.getComponent() == null && resolved == null) {
            return; // no service answers the implicit intent: the device starts none
        }
        try {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(resolved != null ? resolved.serviceInfo.name : intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(type)) {
                Robolectric.buildIntentService((Class<? extends IntentService>) type, intent).create().handleIntent().destroy();
            } else {
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            }
            System.out.println("service run: " + type.getName());
        } catch (ReflectiveOperationException | RuntimeException e) {
            System.out.println("! service " + intent.getComponent() + ": " + e);
        }
    }

    /** The app restarting itself is run, and so is any other activity of the app, over the current one; any other started intent is reported and kept. */
    @SuppressWarnings("unchecked")
    void follow(Intent next) {
        Class<?> type = null;
        try {
            type = next.getComponent() == null ? null : Class.forName(next.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // another app's activity
        }
        if (type == MainActivity.class) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
            controller = Robolectric.buildActivity(MainActivity.class, next).setup();
            activity = controller.get();
        } else if (type != null && Activity.class.isAssignableFrom(type)) {
            ShadowActivity.IntentForResult asked = shadowOf(activity).peekNextStartedActivityForResult();
            if (asked != null && asked.intent.filterEquals(next)) {
                shadowOf(activity).getNextStartedActivityForResult();
            } else {
                asked = null;
            }
            // Covered by the new one, the current one is paused, then stopped once the new one shows.
            below.push(new Object[] {controller.pause(), asked});
            System.out.println("started: " + type.getName());
            controller = Robolectric.buildActivity((Class<? extends Activity>) type, next).setup();
            activity = controller.get();
            ((ActivityController<?>) below.peek()[0]).stop();
        } else {
            started.add(next);
            System.out.println("started: " + next);
        }
    }

    /** Back to the activity below a finished one, restarted with its result where it was asked for one and resumed; the finished one is destroyed. */
    void returnFrom(Activity done) {
        ActivityController<?> finished = controller.pause();
        Object[] back = below.pop();
        controller = ((ActivityController<?>) back[0]).restart();
        activity = controller.get();
        ShadowActivity.IntentForResult asked = (ShadowActivity.IntentForResult) back[1];
        System.out.println("finished: " + done.getClass().getName() + ", result " + shadowOf(done).getResultCode());
        if (asked != null) {
            shadowOf(activity).receiveResult(asked.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        }
        controller.resume();
        finished.stop().destroy();
    }

    /** Stacks the paused screen of another driver (and those below it) under this one, opened over it: that screen is stopped, and shown again when this one finishes. */
    Driver over(Driver under) {
        below.addAll(under.below);
        below.push(new Object[] {under.controller.stop(), null});
        settle();
        return this;
    }

    /** A showing dialog or popup is searched first, then the screen; an id name wins over a text or a content description (an icon button's). */
    View find(String target) {
        List<View> roots = new ArrayList<>();
        if (dialog() != null) {
            roots.add(dialog());
        }
        roots.add(activity.getWindow().getDecorView());
        int id = activity.getResources().getIdentifier(target, "id", activity.getPackageName());
        for (View root : roots) {
            for (View v : shown(root)) {
                if (id != 0 && v.getId() == id) {
                    return v;
                }
            }
        }
        for (View root : roots) {
            for (View v : shown(root)) {
                if (v instanceof TextView && target.equals(((TextView) v).getText().toString().trim())
                        || target.equals(String.valueOf(v.getContentDescription()))) {
                    return v;
                }
            }
        }
        throw new IllegalArgumentException("nothing shown is " + target);
    }

    /** A spinner opens its choices; a row of a list is clicked through its list; anything else through itself or its first clickable parent, unless that is disabled. */
    void tap(View v, String target) {
        for (View view = v; view.getParent() instanceof View; view = (View) view.getParent()) {
            View parent = (View) view.getParent();
            if (parent instanceof Spinner) {
                parent.performClick();
                return;
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int pos = list.getPositionForView(view);
                list.performItemClick(view, pos, list.getItemIdAtPosition(pos));
                return;
            }
            if (view.isClickable()) {
                v = view;
                break;
            }
        }
        if (!v.isEnabled()) {
            throw new IllegalArgumentException(target + " is disabled");
        }
        v.performClick();
    }

    /** The views of a window that stand on the screen, in drawing order. */
    List<View> shown(View root) {
        List<View> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    void collect(View v, List<View> out) {
        // The host's web view has no size of its own: its place on the screen is its parent's.
        View place = v instanceof WebView ? (View) v.getParent() : v;
        if (!v.isShown() || !place.getGlobalVisibleRect(new Rect())) {
            return;
        }
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The texts of the screen and of a showing dialog or popup, a line each; a new toast; the result of the screen that finished. */
    String screen() {
        StringBuilder sb = new StringBuilder("[screen]");
        texts(activity.getWindow().getDecorView(), sb);
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            sb.append("\n[toast] ").append(ShadowToast.getTextOfLatestToast());
        }
        if (activity.isFinishing() && below.isEmpty()) {
            Intent result = shadowOf(activity).getResultIntent();
            sb.append("\n[finished] result ").append(shadowOf(activity).getResultCode());
            if (result != null && result.getExtras() != null) {
                for (String key : result.getExtras().keySet()) {
                    Object value = result.getExtras().get(key);
                    sb.append("\n  ").append(key).append(": ").append(value instanceof List ? ((List<?>) value).size() + " item(s)" : value instanceof Map ? fields((Map<?, ?>) value) : value);
                }
            }
        }
        if (dialog() != null) {
            sb.append("\n[dialog]");
            texts(dialog(), sb);
        }
        return sb.toString();
    }

    /** Parameter fields by name, each with its value, as the start form gives them: price=250,year=2015. */
    static String fields(Map<?, ?> fields) {
        return new TreeMap<>(fields).entrySet().stream().map(f -> f.getKey() + "=" + (f.getValue() instanceof ParameterField ? ((ParameterField) f.getValue()).getValue() : f.getValue()))
                .collect(Collectors.joining(","));
    }

    /** The window over the screen: a showing dialog or popup, or null. */
    View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            return d.getWindow().getDecorView();
        }
        return popup() != null ? popup().getContentView().getRootView() : null;
    }

    PopupWindow popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    /** Drawing runs the views' scrolling, as the screen's frames do on a device. */
    Bitmap draw(View decor) {
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        return bmp;
    }

    void screenshot(String png) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bmp = draw(decor);
        Canvas canvas = new Canvas(bmp);
        View dialog = dialog();
        if (dialog != null) {
            canvas.drawColor(0x80000000);
            canvas.translate((decor.getWidth() - dialog.getWidth()) / 2f, (decor.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    void texts(View root, StringBuilder sb) {
        for (View v : shown(root)) {
            if (v instanceof WebView && shadowOf((WebView) v).getLastLoadDataWithBaseURL() != null) {
                sb.append("\n  web: ").append(shadowOf((WebView) v).getLastLoadDataWithBaseURL().data.replaceAll("<a [^>]*href=\"([^\"]*)\"[^>]*>", " $1 ").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
            }
            if (v instanceof TextView) {
                String t = ((TextView) v).getText().toString().trim();
                String hint = ((TextView) v).getHint() == null ? "" : ((TextView) v).getHint().toString();
                if (!t.isEmpty() || !hint.isEmpty()) {
                    String name = "";
                    try {
                        name = v.getResources().getResourceEntryName(v.getId()) + ": ";
                    } catch (RuntimeException e) {
                        // a view without a resource id
                    }
                    sb.append("\n  ").append(name).append(t.isEmpty() ? "(" + hint + ")" : t.replace('\n', ' '));
                }
            }
        }
    }
}
