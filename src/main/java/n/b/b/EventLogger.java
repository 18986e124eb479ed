/*
 * Writes log lines, events and exceptions to the Android log under one tag; events get the prefix
 * "event ".
 */
package n.b.b;

import android.util.Log;

import com.norravia.common.util.CommonUtil;

/**
 * The app's event logger and crash reporter.
 */
public class EventLogger implements CommonUtil {
    private final boolean developerMode;

    public EventLogger(boolean developerMode) {
        this.developerMode = developerMode;
    }

    @Override
    public void log(String message) {
        Log.i("EventLogger", message);
    }

    @Override
    public void trackEvent(String event) {
        Log.i("EventLogger", "event " + event);
    }

    public void logException(Throwable throwable) {
        // A null message is logged as the text "null" through String.valueOf, with the stack trace
        // attached.
        Log.e("EventLogger", String.valueOf(throwable.getMessage()), throwable);
    }
}
