package pl.velvolin.application;

import pl.velvolin.activities.AdActivityInjector;
import pl.velvolin.activities.SingleAdActivityInjector;

/**
 * Base Hilt's component for activity.
 */
public abstract class BaseActivityComponent
        implements
        dagger.hilt.android.components.ActivityComponent
        , dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint
        , dagger.hilt.internal.GeneratedComponent
        , AdActivityInjector
        , SingleAdActivityInjector {
}
