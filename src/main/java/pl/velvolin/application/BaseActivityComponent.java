package pl.velvolin.application;

import pl.velvolin.activities.AdActivityInjector;
import pl.velvolin.activities.SingleAdActivityInjector;

/**
 * Base Hilt's component for activity.
 */
public abstract class BaseActivityComponent
        implements
        k.a.b.b.a
        , k.a.b.c.c.a.a_2
        , k.a.c.a
        , AdActivityInjector
        , SingleAdActivityInjector {
}
