// Stand-in for Urban Airship's push manager (the SDK is not served here).
package com.urbanairship.push;

public class PushManager {

    /** Whether push is enabled; there is no push service here to switch it off. */
    public boolean c() {
        return true;
    }
}
