package pl.velvolin.application

import android.app.Application
import android.content.Context
import com.garletor.torg.R
import androidx.fragment.app.FragmentManager
import com.naspers.advertising.baxterandroid.domain.manager.BaxterAdManager
import com.norravia.common.util.Tracker
import dagger.hilt.EntryPoints
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import pl.velvolin.adapters.adverts.AdsAdapter
import pl.velvolin.app.baxterads.BaxterSlotTracker
import pl.velvolin.data.adverts.AdTargeting
import pl.velvolin.data.bus.CurrentAdsController
import pl.velvolin.data.category.cmt.domain.GetPromoCategoriesUseCase
import pl.velvolin.data.openapi.Ad
import pl.velvolin.util.ActivityLifecycleHelper
import pl.velvolin.di.hilt.AdsModuleBridge
import pl.velvolin.di.hilt.MainModuleBridge
import pl.velvolin.di.hilt.NetworkModuleBridge
import pl.velvolin.util.friendlylinks.FriendlyLinksResolverUseCase

/**
 * The app's Koin modules: the two Hilt bridges and the definitions that the app itself injects.
 */
object AppModules {

    @JvmStatic
    fun appModule(): Module = module {
        single { androidContext().getSharedPreferences("app_preferences", Context.MODE_PRIVATE) }
        single(named("brand_name")) { androidContext().getString(R.string.brand_name) }
        factory { GetPromoCategoriesUseCase(get(named("HTTP_REST_API")), get(named("BASE_REST_API_URL"))) }
        factory { FriendlyLinksResolverUseCase(get(named("HTTP_REST_API")), get(named("BASE_REST_API_URL"))) }
    }

    /** The ad pager, the list it is handed and the activities' lifecycle helper. */
    @JvmStatic
    fun adsModule(): Module = module {
        factory { (fm: FragmentManager, ads: List<Ad>, total: Int) -> AdsAdapter(fm, ads, total) }
        single { CurrentAdsController() }
        single { ActivityLifecycleHelper() }
    }

    /** The app's tracker for the search bar; ad targeting and the ad slot counter of the lists. */
    @JvmStatic
    fun searchModule(): Module = module {
        single<Tracker> { EntryPoints.get(androidContext(), AdsModuleBridge.Dependencies::class.java).getTracker() }
        single { AdTargeting(get()) }
        single { BaxterSlotTracker(get()) }
        single { BaxterAdManager() }
    }

    @JvmStatic
    fun start(application: Application) {
        // One Koin per application instance: a host that creates the application again in the
        // same process (Robolectric does, once per test) replaces the previous one.
        stopKoin()
        startKoin {
            androidContext(application)
            modules(
                MainModuleBridge.createModule(application),
                NetworkModuleBridge.getModule(application),
                appModule(),
                adsModule(),
                searchModule(),
                dataModule()
            )
        }
    }

    /**
     * Definitions that the data classes inject: price text in the app's language.
     */
    @JvmStatic
    fun dataModule(): Module = module {
        single { common.i18n.symbols.I18nSymbols(java.util.Locale(androidContext().getString(R.string.cmt_language)), androidContext().getString(R.string.currency_symbol)) }
    }
}
