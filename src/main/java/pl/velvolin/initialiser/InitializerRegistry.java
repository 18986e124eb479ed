/*
 * Runs the initializers in the set's iteration order and then marks start-up as done; if one of
 * them throws, the mark is never set.
 */
package pl.velvolin.initialiser;

import android.app.Application;

import java.util.Set;

/**
 * Runs every start-up initializer.
 */
public class InitializerRegistry {
    private final Set<Initializer> initializers;

    public InitializerRegistry(Set<Initializer> initializers) {
        this.initializers = initializers;
    }

    public void init(Application application) {
        for (Initializer initializer : initializers) {
            initializer.init(application);
        }
        Initialiser.markInitialised();
    }
}
