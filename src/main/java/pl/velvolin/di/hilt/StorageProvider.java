/*
 * Builds a new storage helper over the given context on every call, and the class cannot be
 * instantiated.
 */
package pl.velvolin.di.hilt;

import android.content.Context;

/**
 * Provides the storage helper.
 */
public final class StorageProvider {
    private StorageProvider() {
    }

    public static n.b.f.StorageHelper provide(Context context) {
        return new n.b.f.StorageHelper(context);
    }
}
