/*
 * Builds and holds the application-wide object graph: feature flags, app config, HTTP clients,
 * OAuth pieces, observed-ads storage, trackers and the set of startup initializers, and injects
 * four members into TablicaApplication. Most getters create their object on first call and cache
 * it in a volatile field with double-checked locking; the rest build a new object on every call.
 * Getters call one another, so one request can build a whole chain, e.g. getRestApiClient builds
 * the authenticator, the OAuth interceptor, the token store, the OAuth service and the OAuth HTTP
 * client. Nested classes provide the activity-retained, activity and view-model components Hilt
 * asks for, each through its own builder.
 */
package pl.velvolin.application;

import android.app.Activity;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.norravia.common.analytics.AnalyticsLogger;
import com.norravia.common.network.NetworkConfig;
import com.norravia.common.util.ClientInfoProvider;
import com.norravia.common.util.CommonUtil;
import com.norravia.common.util.Tracker;

import dagger.internal.DoubleCheck;
import dagger.internal.MemoizedSentinel;
import dagger.internal.Preconditions;
import dagger.internal.SetBuilder;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.Authenticator;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import pl.norravia.data.observed.ObservedDatabase;
import pl.norravia.data.observed.ObservedRepository;
import pl.norravia.oauth.OAuthProvider;
import pl.velvolin.activities.AdActivity;
import pl.velvolin.activities.SingleAdActivity;
import pl.velvolin.config.AppConfig;
import pl.velvolin.data.ParametersController;
import pl.velvolin.di.hilt.AnalyticsProvider;
import pl.velvolin.di.hilt.AppConfigProvider;
import pl.velvolin.di.hilt.AuthenticatorProvider;
import pl.velvolin.di.hilt.ChannelProvider;
import pl.velvolin.di.hilt.ConverterFactoryProvider;
import pl.velvolin.di.hilt.FeatureFlags;
import pl.velvolin.di.hilt.HeadersProvider;
import pl.velvolin.di.hilt.HeadersProviderBase;
import pl.velvolin.di.hilt.HttpClientProvider;
import pl.velvolin.di.hilt.LocaleProvider;
import pl.velvolin.di.hilt.ManagersProvider;
import pl.velvolin.di.hilt.NetworkConfigProvider;
import pl.velvolin.di.hilt.NetworkModule;
import pl.velvolin.di.hilt.NumberFormatProvider;
import pl.velvolin.di.hilt.OAuthServiceProvider;
import pl.velvolin.di.hilt.ObservedAdsManagerProvider;
import pl.velvolin.di.hilt.ObservedDatabaseProvider;
import pl.velvolin.di.hilt.ObservedRepositoryProvider;
import pl.velvolin.di.hilt.PlatformProvider;
import pl.velvolin.di.hilt.RetrofitProvider;
import pl.velvolin.di.hilt.ServerUrlProvider;
import pl.velvolin.di.hilt.SessionIdProvider;
import pl.velvolin.di.hilt.StorageProvider;
import pl.velvolin.di.hilt.UserAgentProvider;
import pl.velvolin.fcm.plush.CustomPlushFactory;
import pl.velvolin.helpers.ClientInfoHelper;
import pl.velvolin.helpers.DeviceInfoHelper;
import pl.velvolin.helpers.managers.ObservedAdsManager;
import pl.velvolin.helpers.managers.UserNameManager;
import pl.velvolin.initialiser.AnalyticsInitializer;
import pl.velvolin.initialiser.AppInitializer;
import pl.velvolin.initialiser.BaxterInitializer;
import pl.velvolin.initialiser.GemiusInitializer;
import pl.velvolin.initialiser.Initializer;
import pl.velvolin.initialiser.InitializerRegistry;
import pl.velvolin.initialiser.LaquesisInitializer;
import pl.velvolin.initialiser.NewRelicInitializer;
import pl.velvolin.initialiser.ObservedAdsManagerInitializer;
import pl.velvolin.initialiser.PhotoLoaderInitializer;
import pl.velvolin.initialiser.PushInitializer;
import pl.velvolin.initialiser.RemoteConfigInitializer;
import pl.velvolin.initialiser.RouterInitializer;
import pl.velvolin.initialiser.StartupInitializer;
import pl.velvolin.initialiser.TrackingInitializer;
import pl.velvolin.initialiser.UserNameManagerInitializer;
import pl.velvolin.logic.connection.services.oauth.OAuthHeaderInterceptor;
import pl.velvolin.logic.connection.services.oauth.OAuthRepository;
import pl.velvolin.logic.connection.services.oauth.OAuthService;
import pl.velvolin.logic.connection.services.oauth.OAuthTokenStore;
import pl.velvolin.logic.connection.services.oauth.commons.OAuthCommonsHelper;
import pl.velvolin.tracker2.TrackerManager;

import retrofit2.Converter;

public final class TablicaApplicationComponent extends BaseApplicationComponent {
  // Lazily created singletons; each holds a sentinel until first use (double-checked locking).
  private volatile Object eventLogger = new MemoizedSentinel();

  private volatile Object observedDatabase = new MemoizedSentinel();

  private volatile Object observedRepository = new MemoizedSentinel();

  private volatile Object observedAdsManager = new MemoizedSentinel();

  private volatile Object tracker = new MemoizedSentinel();

  /**
   * Cached by getPlushFactory; holds the CustomPlushFactory.
   */
  private volatile Object pushManager = new MemoizedSentinel();

  /**
   * Cached by getConfig; most providers and initializers read it, so the first call to any of them
   * builds it.
   */
  private volatile Object appConfig = new MemoizedSentinel();

  /**
   * Boxed flag cached by isDeveloperMode; once read it stays fixed for the life of the component.
   */
  private volatile Object isDebug = new MemoizedSentinel();

  private volatile Object isStaging = new MemoizedSentinel();

  /**
   * Boxed flag cached by isExtraLogsEnabled, passed to the New Relic and analytics initializers.
   */
  private volatile Object isFeatureEnabled = new MemoizedSentinel();

  private volatile Object analyticsLogger = new MemoizedSentinel();

  private volatile Object deviceInfoHelper = new MemoizedSentinel();

  private volatile Object storageHelper = new MemoizedSentinel();

  private volatile Object numberFormat = new MemoizedSentinel();

  private volatile Object clientInfoHelper = new MemoizedSentinel();

  /**
   * Cached by getLocale; derived from the storage helper and used in turn to build the number
   * format.
   */
  private volatile Object locale = new MemoizedSentinel();

  /**
   * Map cached by getCurrencyMap, built from the parameters controller.
   */
  private volatile Object headers = new MemoizedSentinel();

  private volatile Object parametersController = new MemoizedSentinel();

  /**
   * Boxed flag cached by isAnonymousUserDisabled, computed from the app config.
   */
  private volatile Object isLoggedIn = new MemoizedSentinel();

  /**
   * Client cached by getOAuthClient; it is the client handed to OAuthServiceProvider.
   */
  private volatile Object okHttpClient = new MemoizedSentinel();

  private volatile Object converterFactory = new MemoizedSentinel();

  /**
   * Client cached by getRestApiClient, built by RetrofitProvider together with the exchange
   * authenticator.
   */
  private volatile Object retrofitClient = new MemoizedSentinel();

  private volatile Object oauthService = new MemoizedSentinel();

  /**
   * Cached by getExchangeAuthorization.
   */
  private volatile Object authenticator = new MemoizedSentinel();

  /**
   * Cached by getOAuthTokenStore; holds the OAuthRepository built over the OAuth service.
   */
  private volatile Object oauthAuthenticator = new MemoizedSentinel();

  /**
   * Cached by getOAuthProvider; holds the OAuthCommonsHelper.
   */
  private volatile Object oauthComponent = new MemoizedSentinel();

  /**
   * Source of the Context and Application passed to providers; the builder guarantees it is
   * non-null.
   */
  private final dagger.hilt.android.internal.modules.ApplicationContextModule applicationContextModule;

  /**
   * Private, so the only way in is builder().build(), which checks that the module was set.
   */
  private TablicaApplicationComponent(dagger.hilt.android.internal.modules.ApplicationContextModule applicationContextModule) {
    this.applicationContextModule = applicationContextModule;
  }

  /**
   * Call applicationContextModule(...) on the returned builder before build().
   */
  public static ApplicationComponentBuilder builder() {
    return new ApplicationComponentBuilder();
  }

  /**
   * Returns the single EventLogger, creating it on first use. The unsynchronized read serves the
   * cached case; otherwise it locks on the sentinel currently in the field, which belongs to this
   * field alone, and reads again so two racing threads build only one instance. reentrantCheck
   * throws IllegalStateException if a recursive call during construction already stored a
   * different instance. Every cached getter below follows this same pattern.
   */
  private n.b.b.EventLogger eventLogger() {
    Object local = eventLogger;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = eventLogger;
        if (local instanceof MemoizedSentinel) {
          // Built with the developer-mode flag, so calling this first also fixes that flag.
          local = new n.b.b.EventLogger(isDeveloperMode());
          DoubleCheck.reentrantCheck(eventLogger, local);
          eventLogger = local;
        }
      }
    }
    return (n.b.b.EventLogger) local;
  }

  /**
   * Not cached itself; getOAuthProvider caches the one it builds, and building it also builds the
   * event logger.
   */
  private OAuthCommonsHelper oAuthCommonsHelper() {
    return new OAuthCommonsHelper(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), eventLogger());
  }

  /**
   * New per call; the observed-ads manager and analytics logger it receives are the cached
   * singletons.
   */
  private ObservedAdsManagerInitializer observedAdsManagerInitializer() {
    return new ObservedAdsManagerInitializer(getObservedAdsManager(), getAnalyticsLogger());
  }

  /**
   * Collects the fourteen startup initializers for the registry; 14 is the size hint given to
   * SetBuilder and matches the add calls. Each call builds new initializer objects, though the
   * dependencies they get from cached getters are shared.
   */
  private Set<Initializer> setOfInitializer() {
    SetBuilder<Initializer> builder = SetBuilder.newSetBuilder(14);
    builder.add(laquesisInitializer());
    builder.add(new GemiusInitializer());
    builder.add(new RouterInitializer());
    builder.add(trackingInitializer());
    builder.add(userNameManagerInitializer());
    builder.add(observedAdsManagerInitializer());
    builder.add(photoLoaderInitializer());
    builder.add(newRelicInitializer());
    builder.add(analyticsInitializer());
    builder.add(remoteConfigInitializer());
    builder.add(new StartupInitializer());
    builder.add(new AppInitializer());
    builder.add(new PushInitializer());
    builder.add(baxterInitializer());
    return builder.build();
  }

  /**
   * Receives the analytics logger, config and staging flag; like the other initializer factories
   * here it is built anew on each call.
   */
  private LaquesisInitializer laquesisInitializer() {
    return new LaquesisInitializer(getAnalyticsLogger(), getConfig(), isStaging());
  }

  private BaxterInitializer baxterInitializer() {
    return new BaxterInitializer(isStaging(), getDeviceInfoHelper());
  }

  /**
   * Sets the four injected members. The registry comes first, and building it already creates the
   * config, device info helper and event logger through the initializers, so the later direct
   * calls return those same cached objects.
   */
  private TablicaApplication injectTablicaApplication(TablicaApplication instance) {
    ApplicationMembersInjector.injectInitializerRegistry(instance, initializerRegistry());
    ApplicationMembersInjector.injectEventLogger(instance, eventLogger());
    ApplicationMembersInjector.injectConfig(instance, getConfig());
    ApplicationMembersInjector.injectDeviceInfoHelper(instance, getDeviceInfoHelper());
    return instance;
  }

  private NewRelicInitializer newRelicInitializer() {
    return new NewRelicInitializer(getAnalyticsLogger(), getConfig(), isExtraLogsEnabled());
  }

  private AnalyticsInitializer analyticsInitializer() {
    return new AnalyticsInitializer(getConfig(), getDeviceInfoHelper(), isExtraLogsEnabled());
  }

  private PhotoLoaderInitializer photoLoaderInitializer() {
    return new PhotoLoaderInitializer(getAnalyticsLogger());
  }

  /**
   * Fresh registry over a fresh initializer set; only injectTablicaApplication calls it.
   */
  private InitializerRegistry initializerRegistry() {
    return new InitializerRegistry(setOfInitializer());
  }

  /**
   * Takes the push channel, the cached plush factory, the user-name manager and the developer-mode
   * flag; the plush factory call also builds the tracker and event logger on first use.
   */
  private TrackingInitializer trackingInitializer() {
    return new TrackingInitializer(getChannel(), getPlushFactory(), ManagersProvider.provide(), isDeveloperMode());
  }

  /**
   * tracker() and eventLogger() both return cached instances, so this factory shares them with
   * every other consumer.
   */
  private CustomPlushFactory customPlushFactory() {
    return new CustomPlushFactory(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), tracker(), eventLogger());
  }

  /**
   * Single TrackerManager per component, also returned through getTracker.
   */
  private TrackerManager tracker() {
    Object local = tracker;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = tracker;
        if (local instanceof MemoizedSentinel) {
          local = new TrackerManager(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
          DoubleCheck.reentrantCheck(tracker, local);
          tracker = local;
        }
      }
    }
    return (TrackerManager) local;
  }

  /**
   * Cached repository over the cached observed database; the first call builds the database too.
   */
  @Override
  public ObservedRepository getObservedRepository() {
    Object local = observedRepository;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = observedRepository;
        if (local instanceof MemoizedSentinel) {
          local = ObservedRepositoryProvider.provide(getObservedDatabase());
          DoubleCheck.reentrantCheck(observedRepository, local);
          observedRepository = local;
        }
      }
    }
    return (ObservedRepository) local;
  }

  /**
   * New per call; getOAuthTokenStore caches the one it builds and returns it as the token store.
   */
  private OAuthRepository oAuthRepository() {
    return new OAuthRepository(getOAuthService());
  }

  private RemoteConfigInitializer remoteConfigInitializer() {
    return new RemoteConfigInitializer(getAnalyticsLogger(), getConfig());
  }

  private UserNameManagerInitializer userNameManagerInitializer() {
    return new UserNameManagerInitializer(getAnalyticsLogger(), ManagersProvider.provide());
  }

  /**
   * One database per component, built from the application context.
   */
  @Override
  public ObservedDatabase getObservedDatabase() {
    Object local = observedDatabase;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = observedDatabase;
        if (local instanceof MemoizedSentinel) {
          local = ObservedDatabaseProvider.provide(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
          DoubleCheck.reentrantCheck(observedDatabase, local);
          observedDatabase = local;
        }
      }
    }
    return (ObservedDatabase) local;
  }

  /**
   * Cached helper, also exposed through getClientInfoProvider.
   */
  private ClientInfoHelper clientInfoHelper() {
    Object local = clientInfoHelper;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = clientInfoHelper;
        if (local instanceof MemoizedSentinel) {
          local = new ClientInfoHelper();
          DoubleCheck.reentrantCheck(clientInfoHelper, local);
          clientInfoHelper = local;
        }
      }
    }
    return (ClientInfoHelper) local;
  }

  /**
   * Built from the context and the cached repository; the first call creates the chain database,
   * then repository, then manager.
   */
  @Override
  public ObservedAdsManager getObservedAdsManager() {
    Object local = observedAdsManager;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = observedAdsManager;
        if (local instanceof MemoizedSentinel) {
          local = ObservedAdsManagerProvider.provide(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), getObservedRepository());
          DoubleCheck.reentrantCheck(observedAdsManager, local);
          observedAdsManager = local;
        }
      }
    }
    return (ObservedAdsManager) local;
  }

  @Override
  public ClientInfoProvider getClientInfoProvider() {
    return clientInfoHelper();
  }

  /**
   * Boxed Boolean from FeatureFlags, read once and unboxed on each call.
   */
  @Override
  public boolean isExtraLogsEnabled() {
    Object local = isFeatureEnabled;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = isFeatureEnabled;
        if (local instanceof MemoizedSentinel) {
          local = FeatureFlags.Companion.provideExtraLogsEnabled();
          DoubleCheck.reentrantCheck(isFeatureEnabled, local);
          isFeatureEnabled = local;
        }
      }
    }
    return (Boolean) local;
  }

  /**
   * Not cached: evaluated against the config on each call; getOAuthService passes it as the first
   * argument to OAuthServiceProvider.
   */
  @Override
  public String getRestApiUrl() {
    return UserAgentProvider.provide(getConfig());
  }

  /**
   * Fills the application's members; see injectTablicaApplication for the order in which they are
   * built.
   */
  @Override
  public void inject(TablicaApplication tablicaApplication) {
    injectTablicaApplication(tablicaApplication);
  }

  /**
   * Computed from the config on each call; nothing caches it.
   */
  @Override
  public String getOAuthBaseUrl() {
    return PlatformProvider.provide(getConfig());
  }

  /**
   * Returns the same cached EventLogger that eventLogger() provides, typed as CommonUtil.
   */
  @Override
  public CommonUtil getCommonUtil() {
    return eventLogger();
  }

  /**
   * Takes no inputs, so it sits at the root of the config chain: getConfig needs
   * getDeviceInfoHelper, and both need this flag.
   */
  @Override
  public boolean isDeveloperMode() {
    Object local = isDebug;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = isDebug;
        if (local instanceof MemoizedSentinel) {
          local = FeatureFlags.Companion.provideDeveloperMode();
          DoubleCheck.reentrantCheck(isDebug, local);
          isDebug = local;
        }
      }
    }
    return (Boolean) local;
  }

  /**
   * One converter factory per component, shared by the OAuth service.
   */
  @Override
  public Converter.Factory getJsonConverterFactory() {
    Object local = converterFactory;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = converterFactory;
        if (local instanceof MemoizedSentinel) {
          local = ConverterFactoryProvider.provide();
          DoubleCheck.reentrantCheck(converterFactory, local);
          converterFactory = local;
        }
      }
    }
    return (Converter.Factory) local;
  }

  /**
   * Derived from the device info helper on every call, not cached.
   */
  @Override
  public String getDeliveryPlHost() {
    return SessionIdProvider.provide(getDeviceInfoHelper());
  }

  /**
   * Caches oAuthRepository() and returns it as OAuthTokenStore; the first call builds the OAuth
   * service with its HTTP client and converter factory.
   */
  @Override
  public OAuthTokenStore getOAuthTokenStore() {
    Object local = oauthAuthenticator;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = oauthAuthenticator;
        if (local instanceof MemoizedSentinel) {
          local = oAuthRepository();
          DoubleCheck.reentrantCheck(oauthAuthenticator, local);
          oauthAuthenticator = local;
        }
      }
    }
    return (OAuthTokenStore) local;
  }

  /**
   * Rebuilt from the config on each call.
   */
  @Override
  public NetworkConfig getUserAgent() {
    return NetworkConfigProvider.provide(getConfig());
  }

  /**
   * Each call returns a new builder, and each build on it makes a new retained component with its
   * own lifecycle.
   */
  @Override
  public dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder retainedComponentBuilder() {
    return new ActivityRetainedComponentBuilderImpl();
  }

  /**
   * Built once from the context and developer-mode flag. getConfig calls this while building the
   * config, so this must not depend on getConfig.
   */
  @Override
  public DeviceInfoHelper getDeviceInfoHelper() {
    Object local = deviceInfoHelper;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = deviceInfoHelper;
        if (local instanceof MemoizedSentinel) {
          local = new DeviceInfoHelper(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), isDeveloperMode());
          DoubleCheck.reentrantCheck(deviceInfoHelper, local);
          deviceInfoHelper = local;
        }
      }
    }
    return (DeviceInfoHelper) local;
  }

  /**
   * Uses the Application rather than the Context; not cached, so each call asks ChannelProvider
   * again.
   */
  @Override
  public j.d.a.PushChannel getChannel() {
    return ChannelProvider.provide(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule));
  }

  @Override
  public UserNameManager getUserNameManager() {
    return ManagersProvider.provide();
  }

  /**
   * Boxed flag derived from the app config on first call, so the config is built before it.
   */
  @Override
  public boolean isAnonymousUserDisabled() {
    Object local = isLoggedIn;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = isLoggedIn;
        if (local instanceof MemoizedSentinel) {
          local = FeatureFlags.Companion.provideAnonymousUserDisabled(getConfig());
          DoubleCheck.reentrantCheck(isLoggedIn, local);
          isLoggedIn = local;
        }
      }
    }
    return (Boolean) local;
  }

  /**
   * Caches the CustomPlushFactory; creating it also creates the tracker and event logger if they
   * are not yet cached.
   */
  @Override
  public j.d.a.i.PlushFactory getPlushFactory() {
    Object local = pushManager;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = pushManager;
        if (local instanceof MemoizedSentinel) {
          local = customPlushFactory();
          DoubleCheck.reentrantCheck(pushManager, local);
          pushManager = local;
        }
      }
    }
    return (j.d.a.i.PlushFactory) local;
  }

  /**
   * Same TrackerManager instance as tracker().
   */
  @Override
  public Tracker getTracker() {
    return tracker();
  }

  /**
   * Cached service built from the REST API URL string, the cached OAuth client, the cached
   * converter factory and a logging interceptor made for this call.
   */
  @Override
  public OAuthService getOAuthService() {
    Object local = oauthService;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = oauthService;
        if (local instanceof MemoizedSentinel) {
          local = OAuthServiceProvider.provide(getRestApiUrl(), getOAuthClient(), getJsonConverterFactory(), getLoggingInterceptor());
          DoubleCheck.reentrantCheck(oauthService, local);
          oauthService = local;
        }
      }
    }
    return (OAuthService) local;
  }

  /**
   * Cached format for the cached locale; the first call builds storage helper, then locale, then
   * format.
   */
  @Override
  public NumberFormat getNumberFormat() {
    Object local = numberFormat;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = numberFormat;
        if (local instanceof MemoizedSentinel) {
          local = NumberFormatProvider.provide(getLocale());
          DoubleCheck.reentrantCheck(numberFormat, local);
          numberFormat = local;
        }
      }
    }
    return (NumberFormat) local;
  }

  /**
   * Evaluated from the config on every call.
   */
  @Override
  public String getAcceptLanguage() {
    return ServerUrlProvider.provide(getConfig());
  }

  /**
   * The longest chain: the first call builds the config, then getExchangeAuthorization, which
   * builds the OAuth interceptor, OAuth provider, token store with its service and OAuth client,
   * and the anonymous-user flag, before RetrofitProvider builds this client.
   */
  @Override
  public OkHttpClient getRestApiClient() {
    Object local = retrofitClient;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = retrofitClient;
        if (local instanceof MemoizedSentinel) {
          local = RetrofitProvider.provide(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), getConfig(), getExchangeAuthorization());
          DoubleCheck.reentrantCheck(retrofitClient, local);
          retrofitClient = local;
        }
      }
    }
    return (OkHttpClient) local;
  }

  /**
   * Cached map built from the cached parameters controller; every caller gets the same map object.
   */
  @Override
  public Map<String, String> getCurrencyMap() {
    Object local = headers;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = headers;
        if (local instanceof MemoizedSentinel) {
          local = HeadersProvider.provide(getParametersController());
          DoubleCheck.reentrantCheck(headers, local);
          headers = local;
        }
      }
    }
    return (Map<String, String>) local;
  }

  /**
   * New interceptor per call, built from the config.
   */
  @Override
  public Interceptor getAuthHeaderInterceptor() {
    return HeadersProviderBase.provide(getConfig());
  }

  /**
   * Cached authenticator; it keeps the OAuthHeaderInterceptor made on its first call, while
   * getOAuthController itself returns a new interceptor on each call.
   */
  @Override
  public Authenticator getExchangeAuthorization() {
    Object local = authenticator;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = authenticator;
        if (local instanceof MemoizedSentinel) {
          local = AuthenticatorProvider.provide(getOAuthController(), getConfig());
          DoubleCheck.reentrantCheck(authenticator, local);
          authenticator = local;
        }
      }
    }
    return (Authenticator) local;
  }

  /**
   * Single analytics logger, shared by most initializers.
   */
  @Override
  public AnalyticsLogger getAnalyticsLogger() {
    Object local = analyticsLogger;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = analyticsLogger;
        if (local instanceof MemoizedSentinel) {
          local = AnalyticsProvider.provide();
          DoubleCheck.reentrantCheck(analyticsLogger, local);
          analyticsLogger = local;
        }
      }
    }
    return (AnalyticsLogger) local;
  }

  /**
   * Not cached: each call builds a new interceptor, but the provider, token store and flag it
   * receives are the cached ones.
   */
  @Override
  public OAuthHeaderInterceptor getOAuthController() {
    return new OAuthHeaderInterceptor(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), getOAuthProvider(), getOAuthTokenStore(), isAnonymousUserDisabled());
  }

  /**
   * Cached client from the config and context; the OAuth service is built on it.
   */
  @Override
  public OkHttpClient getOAuthClient() {
    Object local = okHttpClient;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = okHttpClient;
        if (local instanceof MemoizedSentinel) {
          local = HttpClientProvider.provide(getConfig(), dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
          DoubleCheck.reentrantCheck(okHttpClient, local);
          okHttpClient = local;
        }
      }
    }
    return (OkHttpClient) local;
  }

  /**
   * Caches the OAuthCommonsHelper as the OAuthProvider.
   */
  @Override
  public OAuthProvider getOAuthProvider() {
    Object local = oauthComponent;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = oauthComponent;
        if (local instanceof MemoizedSentinel) {
          local = oAuthCommonsHelper();
          DoubleCheck.reentrantCheck(oauthComponent, local);
          oauthComponent = local;
        }
      }
    }
    return (OAuthProvider) local;
  }

  /**
   * Cached locale read through the storage helper.
   */
  @Override
  public Locale getLocale() {
    Object local = locale;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = locale;
        if (local instanceof MemoizedSentinel) {
          local = LocaleProvider.provide(getStorageHelper());
          DoubleCheck.reentrantCheck(locale, local);
          locale = local;
        }
      }
    }
    return (Locale) local;
  }

  /**
   * Cached storage helper built from the context; the locale and number format depend on it.
   */
  @Override
  public n.b.f.StorageHelper getStorageHelper() {
    Object local = storageHelper;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = storageHelper;
        if (local instanceof MemoizedSentinel) {
          local = StorageProvider.provide(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
          DoubleCheck.reentrantCheck(storageHelper, local);
          storageHelper = local;
        }
      }
    }
    return (n.b.f.StorageHelper) local;
  }

  @Override
  public ParametersController getParametersController() {
    Object local = parametersController;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = parametersController;
        if (local instanceof MemoizedSentinel) {
          local = new ParametersController();
          DoubleCheck.reentrantCheck(parametersController, local);
          parametersController = local;
        }
      }
    }
    return (ParametersController) local;
  }

  /**
   * Boxed flag from FeatureFlags with no inputs; the Laquesis and Baxter initializers receive it.
   */
  @Override
  public boolean isStaging() {
    Object local = isStaging;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = isStaging;
        if (local instanceof MemoizedSentinel) {
          local = FeatureFlags.Companion.provideStaging();
          DoubleCheck.reentrantCheck(isStaging, local);
          isStaging = local;
        }
      }
    }
    return (Boolean) local;
  }

  /**
   * Cached app config built from the context, developer-mode flag and device info helper; the
   * first call builds those two first.
   */
  @Override
  public AppConfig getConfig() {
    Object local = appConfig;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = appConfig;
        if (local instanceof MemoizedSentinel) {
          local = AppConfigProvider.provide(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), isDeveloperMode(), getDeviceInfoHelper());
          DoubleCheck.reentrantCheck(appConfig, local);
          appConfig = local;
        }
      }
    }
    return (AppConfig) local;
  }

  /**
   * New interceptor each call, given the developer-mode flag.
   */
  @Override
  public HttpLoggingInterceptor getLoggingInterceptor() {
    return NetworkModule.Companion.provideLoggingInterceptor(isDeveloperMode());
  }

  /**
   * Collects the one required module before building the component.
   */
  public static final class ApplicationComponentBuilder {
    private dagger.hilt.android.internal.modules.ApplicationContextModule applicationContextModule;

    private ApplicationComponentBuilder() {
    }

    /**
     * Refuses null at once with NullPointerException and returns this for chaining.
     */
    public ApplicationComponentBuilder applicationContextModule(dagger.hilt.android.internal.modules.ApplicationContextModule applicationContextModule) {
      Preconditions.checkNotNull(applicationContextModule);
      this.applicationContextModule = applicationContextModule;
      return this;
    }

    /**
     * Throws IllegalStateException if applicationContextModule(...) was never called; each build
     * returns a new component with fresh caches.
     */
    public BaseApplicationComponent build() {
      Preconditions.checkBuilderRequirement(applicationContextModule, dagger.hilt.android.internal.modules.ApplicationContextModule.class);
      return new TablicaApplicationComponent(applicationContextModule);
    }
  }

  /**
   * Needs no inputs, so build() has nothing to check.
   */
  private final class ActivityRetainedComponentBuilderImpl implements dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
    @Override
    public BaseActivityRetainedComponent build() {
      return new ActivityRetainedComponentImpl();
    }
  }

  /**
   * Retained component holding one lifecycle object for as long as this instance lives.
   */
  private final class ActivityRetainedComponentImpl extends BaseActivityRetainedComponent {
    private volatile Object activityRetainedLifecycle = new MemoizedSentinel();

    /**
     * Same double-checked pattern as the outer getters; the lifecycle is created on first request
     * and kept as a plain Object.
     */
    private Object activityRetainedLifecycle() {
      Object local = activityRetainedLifecycle;
      if (local instanceof MemoizedSentinel) {
        synchronized (local) {
          local = activityRetainedLifecycle;
          if (local instanceof MemoizedSentinel) {
            local = dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory.newInstance();
            DoubleCheck.reentrantCheck(activityRetainedLifecycle, local);
            activityRetainedLifecycle = local;
          }
        }
      }
      return local;
    }

    /**
     * Each call returns a new builder; activity(...) must be called before build().
     */
    @Override
    public dagger.hilt.android.internal.builders.ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityComponentBuilderImpl();
    }

    @Override
    public dagger.hilt.android.ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return (dagger.hilt.android.ActivityRetainedLifecycle) activityRetainedLifecycle();
    }

    private final class ViewModelComponentImpl extends BaseViewModelComponent {
      @Override
      public Map<String, javax.inject.Provider<ViewModel>> a() {
        return Collections.emptyMap();
      }

      private ViewModelComponentImpl(SavedStateHandle savedStateHandle) {
      }
    }

    /**
     * Builder for view-model components; savedStateHandle(...) must be set before build(), which
     * throws IllegalStateException otherwise.
     */
    private final class ViewModelComponentBuilderImpl implements dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
      private SavedStateHandle savedStateHandle;

      @Override
      public BaseViewModelComponent build() {
        Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
        return new ViewModelComponentImpl(savedStateHandle);
      }

      /**
       * Null is refused at once with NullPointerException rather than at build time.
       */
      public ViewModelComponentBuilderImpl savedStateHandle(SavedStateHandle savedStateHandle) {
        Preconditions.checkNotNull(savedStateHandle);
        this.savedStateHandle = savedStateHandle;
        return this;
      }
    }

    private final class ActivityComponentImpl extends BaseActivityComponent {
      /**
       * The factory receives the application, an empty set of view-model keys and a new view-model
       * component builder.
       */
      @Override
      public dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule), Collections.emptySet(), new ViewModelComponentBuilderImpl());
      }

      private ActivityComponentImpl(Activity activity) {
      }

      @Override
      public void injectSingleAdActivity(SingleAdActivity singleAdActivity) {
      }

      @Override
      public void injectAdActivity(AdActivity adActivity) {
      }
    }

    /**
     * Builds one component per activity.
     */
    private final class ActivityComponentBuilderImpl implements dagger.hilt.android.internal.builders.ActivityComponentBuilder {
      private Activity activity;

      /**
       * Null is refused at once with NullPointerException.
       */
      public ActivityComponentBuilderImpl activity(Activity activity) {
        Preconditions.checkNotNull(activity);
        this.activity = activity;
        return this;
      }

      @Override
      public BaseActivityComponent build() {
        // Requires activity() to be called first; otherwise throws
        // IllegalStateException.
        Preconditions.checkBuilderRequirement(activity, Activity.class);
        return new ActivityComponentImpl(activity);
      }
    }
  }
}
