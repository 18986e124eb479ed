/*
 * Implements OAuthProvider while holding the context and event logger it is built with. It defines
 * no methods of its own.
 */
package pl.velvolin.logic.connection.services.oauth.commons;

import android.content.Context;

import pl.norravia.oauth.OAuthProvider;

/**
 * The app's OAuth client data.
 */
public class OAuthCommonsHelper implements OAuthProvider {
    private final Context context;
    private final n.b.b.EventLogger eventLogger;

    public OAuthCommonsHelper(Context context, n.b.b.EventLogger eventLogger) {
        this.context = context;
        this.eventLogger = eventLogger;
    }
}
