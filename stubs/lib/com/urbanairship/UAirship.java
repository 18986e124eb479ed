// Stand-in for Urban Airship's UAirship (the SDK is not served here): one shared instance whose push
// manager has push switched on.
package com.urbanairship;

import com.urbanairship.push.PushManager;

public class UAirship {

    private static final UAirship INSTANCE = new UAirship();
    private final PushManager pushManager = new PushManager();

    /** The shared instance. */
    public static UAirship a() {
        return INSTANCE;
    }

    /** The push manager. */
    public PushManager m() {
        return pushManager;
    }
}
