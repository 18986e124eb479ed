/*
 * Abstract base that joins Hilt's ViewModelComponent and GeneratedComponent interfaces into one
 * type that a generated component can extend.
 */
package pl.velvolin.application;

import androidx.lifecycle.ViewModel;

import java.util.Map;

import javax.inject.Provider;

/**
 * Base Hilt's component for view models.
 */
public abstract class BaseViewModelComponent implements dagger.hilt.android.components.ViewModelComponent
        , dagger.hilt.internal.GeneratedComponent {
    public abstract Map<String, Provider<ViewModel>> a();
}
