/*
 * Builds a new push channel for the given Application on every call, and the class cannot be
 * instantiated.
 */
package pl.velvolin.di.hilt;

import android.app.Application;

/**
 * Provides the push channel.
 */
public final class ChannelProvider {
    private ChannelProvider() {
    }

    public static j.d.a.PushChannel provide(Application application) {
        return new j.d.a.PushChannel(application);
    }
}
