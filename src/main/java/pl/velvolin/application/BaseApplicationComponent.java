/*
 * Abstract base of the application component: it joins the Hilt and module-bridge entry-point
 * interfaces and implements the entry points that need no shared state, each by plain
 * construction.
 */
package pl.velvolin.application;

import com.norravia.common.features.FeatureComponent;
import com.norravia.common.util.UtilityProvider;
import com.norravia.common.util.UtilityResolver;

import pl.velvolin.di.hilt.AdsModuleBridge;
import pl.velvolin.di.hilt.MainModuleBridge;
import pl.velvolin.di.hilt.NetworkModuleBridge;
import pl.velvolin.helpers.managers.ManagerFactory;
import shared.bridge.support.SupportBridge;
import shared.library.core.CoreService;
import shared.library.core.internal.InternalService;

public abstract class BaseApplicationComponent implements dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint
        , dagger.hilt.internal.GeneratedComponent
        , ApplicationInjector
        , AdsModuleBridge.Dependencies
        , MainModuleBridge.MainModuleEntryPoint
        , NetworkModuleBridge.NetworkEntryPoint {

    // Entry-point bindings that the generated component does not hold.
    @Override
    public UtilityProvider getUtilityProvider() {
        return new UtilityProvider();
    }

    /**
     * Like the other getters in this class, it returns a new instance on every call, so callers
     * never share one object through it.
     */
    @Override
    public InternalService getInternalService() {
        return new InternalService();
    }

    @Override
    public CoreService getCoreService() {
        return new CoreService();
    }

    @Override
    public FeatureComponent getFeatureComponent() {
        return new FeatureComponent();
    }

    /**
     * Delegates to isDeveloperMode, which TablicaApplicationComponent reads once from FeatureFlags
     * and caches, so both answers always agree.
     */
    @Override
    public boolean isDebug() {
        return isDeveloperMode();
    }

    /**
     * New factory per call; nothing in this class is memoized.
     */
    @Override
    public ManagerFactory getManagerFactory() {
        return new ManagerFactory();
    }

    @Override
    public SupportBridge getSupportBridge() {
        return new SupportBridge();
    }

    @Override
    public UtilityResolver getUtilityResolver() {
        return new UtilityResolver();
    }
}
