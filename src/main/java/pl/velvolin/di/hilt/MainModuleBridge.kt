/*
 * Exposes objects from Hilt's singleton graph to Koin. The nested entry point interface asks Hilt
 * for each object, and createModule turns every entry point method into a Koin definition with the
 * same type and, where one exists, the same name qualifier. Koin calls each definition lambda only
 * when that type is first requested, so Hilt is queried lazily. Hilt's application component must
 * exist before createModule is called.
 */
package pl.velvolin.di.hilt

import android.content.Context
import com.norravia.common.features.FeatureComponent
import com.norravia.common.util.CommonUtil
import com.norravia.common.util.UtilityProvider
import com.norravia.common.util.UtilityResolver
import dagger.hilt.EntryPoint
import dagger.hilt.EntryPoints
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Named
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import pl.velvolin.config.AppConfig
import pl.velvolin.data.ParametersController
import pl.velvolin.helpers.DeviceInfoHelper
import pl.velvolin.helpers.managers.ManagerFactory
import shared.bridge.support.SupportBridge
import shared.library.core.CoreService
import shared.library.core.internal.InternalService

@Suppress("unused")
object MainModuleBridge {

    /**
     * Hilt generates the implementation of this interface on the singleton component, so each
     * method returns whatever Hilt binds for that return type and qualifier.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface MainModuleEntryPoint {
        fun getCommonUtil(): CommonUtil
        fun getUtilityProvider(): UtilityProvider
        fun getInternalService(): InternalService
        fun getCoreService(): CoreService
        fun getConfig(): AppConfig
        fun getFeatureComponent(): FeatureComponent
        
        @Named("extraLogs")
        fun isExtraLogsEnabled(): Boolean
        
        @Named("debug")
        fun isDebug(): Boolean
        
        @Named("isDeveloperMode")
        fun isDeveloperMode(): Boolean
        
        @Named("anonymous_user_disabled")
        fun isAnonymousUserDisabled(): Boolean
        
        fun getManagerFactory(): ManagerFactory
        fun getDeviceInfoHelper(): DeviceInfoHelper
        fun getSupportBridge(): SupportBridge
        fun getLocale(): java.util.Locale
        fun getNumberFormat(): java.text.NumberFormat
        fun getUtilityResolver(): UtilityResolver
        fun getParametersController(): ParametersController
        
        @Named("CURRENCY_MAP")
        fun getCurrencyMap(): Map<String, String>
        
        @Named("DELIVERY_PL_HOST")
        fun getDeliveryPlHost(): String
    }

    fun createModule(context: Context): Module {
        // This runs once, right when the module is built; EntryPoints.get fails unless the context
        // leads to a Hilt application component.
        val entryPoint = EntryPoints.get(context, MainModuleEntryPoint::class.java)
        return module {
            // With single, Koin caches the first value it gets from Hilt and reuses it for every
            // later request.
            single<CommonUtil> { entryPoint.getCommonUtil() }
            single<UtilityProvider> { entryPoint.getUtilityProvider() }
            // With factory, every Koin get calls the entry point again, so Koin returns whatever
            // Hilt provides on each call instead of a cached value.
            factory<InternalService> { entryPoint.getInternalService() }
            factory<CoreService> { entryPoint.getCoreService() }
            single<AppConfig> { entryPoint.getConfig() }
            single<FeatureComponent> { entryPoint.getFeatureComponent() }
            
            // All four flags share the Boolean type, so only the named qualifier tells them apart;
            // a lookup must pass the matching name.
            single<Boolean>(named("extraLogs")) { entryPoint.isExtraLogsEnabled() }
            single<Boolean>(named("debug")) { entryPoint.isDebug() }
            single<Boolean>(named("isDeveloperMode")) { entryPoint.isDeveloperMode() }
            single<Boolean>(named("anonymous_user_disabled")) { entryPoint.isAnonymousUserDisabled() }
            
            single<ManagerFactory> { entryPoint.getManagerFactory() }
            single<DeviceInfoHelper> { entryPoint.getDeviceInfoHelper() }
            single<SupportBridge> { entryPoint.getSupportBridge() }
            single<java.util.Locale> { entryPoint.getLocale() }
            single<java.text.NumberFormat> { entryPoint.getNumberFormat() }
            single<UtilityResolver> { entryPoint.getUtilityResolver() }
            single<ParametersController> { entryPoint.getParametersController() }
            
            // Like the flags, the map and the host string are found only by their named qualifier.
            single<Map<String, String>>(named("CURRENCY_MAP")) { entryPoint.getCurrencyMap() }
            single<String>(named("DELIVERY_PL_HOST")) { entryPoint.getDeliveryPlHost() }
        }
    }

}
