/*
 * Configures the CEE variant of the application on top of the base application class. It clears
 * the static enabled flags of several tracking and data-source classes and supplies CEE-specific
 * components, a config provider and a tracker builder. It also starts the AB test refresh service
 * at startup. Its two category hooks fill tracker parameters with the names along a category path,
 * taken either from the ad itself or from a "category_id" entry of a parameter map.
 */
package pl.norravia.cee.application;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import pl.norravia.services.ABTestIntentService;
import pl.velvolin.application.TablicaApplication;
import pl.velvolin.config.AppConfig;
import pl.velvolin.config.AppConfigProvider;
import pl.velvolin.data.ad.Ad;
import pl.velvolin.data.category.Category;
import pl.velvolin.data.fields.ParameterField;
import pl.velvolin.logic.CategoryHelper;
import pl.velvolin.logic.DataSourceFactory;
import pl.velvolin.providers.ConfigProvider;
import pl.velvolin.tracker.AnalyticsTracker;
import pl.velvolin.tracker.TrackerFlags;
import pl.velvolin.tracker.TrackerInitializer;
import pl.velvolin.tracker.TrackerSession;
import pl.velvolin.tracker.builder.TrackerBuilder;
import pl.velvolin.tracker.trackers.TrackerParams;
import pl.velvolin.tracker.trackers.XtraAtInternetParams;

/**
 * OLX CEE app. Holding app base configuration
 */
public class OlxceeApplication extends TablicaApplication {

    @Override
    public void onCreate() {
        //disabling for CEE app
        DataSourceFactory.enabled = false;
        AnalyticsTracker.enabled = false;
        TrackerFlags.enabled = false;
        TrackerSession.enabled = false;
        TrackerInitializer.enabled = false;

        super.onCreate();

        TrackerInitializer.init(this);

        // The CEE tracking listener is attached only when the app settings are enabled and the
        // analytics tracker reports itself active; otherwise the listener field is left as it was.
        if(getSettings().isEnabled() && AnalyticsTracker.isActive()){
            AnalyticsTracker.listener = new CeeTrackingListener(this);
        }

        ABTestIntentService.start(this);
    }

    @Override
    protected void initAppComponents() {
        appComponent = CeeAppComponents.create();
    }

    @Override
    public AppConfig getAppConfig() {
        return AppConfigProvider.getConfig();
    }

    @Override
    public ConfigProvider createRequestFactory() {
        return new CeeConfigProvider();
    }

    @Override
    protected TrackerBuilder createTrackerBuilder() {
        return new CeeTrackerBuilder();
    }

    @Override
    public void addCategoryFromAd(TrackerParams params, XtraAtInternetParams.Builder builder, Ad ad) {
        if(null != ad.categoryId){
            addCategoryNames(ad.categoryId, params);
        }
    }

    /**
     * Looks up the path for the category id in the cached category list and adds each name at
     * consecutive indices starting from 0. For example, a three-level path yields indices 0, 1 and
     * 2 in path order. Nothing is added when either the category list or the path is null.
     */
    private void addCategoryNames(String cat_id, TrackerParams params) {
        ArrayList<Category> categories = CategoryHelper.getCategories();
        if (categories != null) {
            List<Category> adCategories = CategoryHelper.getCategoryPath(cat_id, categories);
            if (adCategories != null) {
                int counter = 0;

                for (Category category : adCategories) {
                    params.addCategory(counter, category.name);
                    counter++;
                }
            }
        }
    }

    @Override
    public void addCategoryFromParams(TrackerParams params, XtraAtInternetParams.Builder builder, LinkedHashMap<String, ParameterField> failedparams) {
        // A missing "category_id" entry, or one with a null value, leaves params untouched.
        ParameterField categoryParam = failedparams.get("category_id");
        if (categoryParam != null && categoryParam.value != null) {
            addCategoryNames(categoryParam.value, params);
        }
    }
}
