// Stand-in for Urban Airship's PushMessage (the SDK is not served here): a push payload kept as a
// Bundle.
package com.urbanairship.push;

import android.os.Bundle;

public class PushMessage {

    private final Bundle pushBundle;

    public PushMessage(Bundle pushBundle) {
        this.pushBundle = pushBundle;
    }

    /** The alert text. */
    public String e() {
        return pushBundle.getString("com.urbanairship.push.ALERT");
    }

    /** The whole payload. */
    public Bundle g() {
        return pushBundle;
    }

    /** The push id. */
    public String c() {
        return pushBundle.getString("com.urbanairship.push.CANONICAL_PUSH_ID");
    }
}
