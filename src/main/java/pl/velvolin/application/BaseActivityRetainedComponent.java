package pl.velvolin.application;

/**
 * Base Hilt's component for the activity-retained scope.
 */
public abstract class BaseActivityRetainedComponent implements k.a.b.b.b
        , k.a.b.c.d.a.a_2
        , k.a.b.c.d.b.d
        , k.a.c.a {
}
