// Stand-in for the Ninja tracker SDK (Naspers jninja), which no registry serves. It sends nothing:
// each tracked event is written to the log with the parameters set before it.
package com.naspers.clm.jninja;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class NinjaTracker {

    private static final Map<String, String> parameters = new LinkedHashMap<>();

    public static synchronized void setParameter(String name, String value) {
        parameters.put(name, value);
    }

    public static synchronized void trackEvent(String eventName) {
        Log.i("NinjaTracker", eventName + " " + parameters);
        parameters.clear();
    }
}
