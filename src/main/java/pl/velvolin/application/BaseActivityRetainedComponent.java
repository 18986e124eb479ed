package pl.velvolin.application;

/**
 * Base Hilt's component for the activity-retained scope.
 */
public abstract class BaseActivityRetainedComponent implements dagger.hilt.android.components.ActivityRetainedComponent
        , dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint
        , dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint
        , dagger.hilt.internal.GeneratedComponent {
}
