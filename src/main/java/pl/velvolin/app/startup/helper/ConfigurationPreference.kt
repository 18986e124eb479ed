/*
 * Keeps startup configuration in SharedPreferences and reads it back as typed values.
 * saveConfiguration writes a mapped ConfigurationData: login options, the update version and the
 * location tool go under plain keys, while feature toggles are rewritten under
 * CONFIGURATION_PREFIX after every existing prefixed key is dropped. Most has… checks only test
 * whether a prefixed key exists, so such a flag is on only while the last saved feature list named
 * that feature. The preferences, the AppConfig and the DeviceInfoHelper are resolved from Koin on
 * first use, so Koin must be started before any member is read.
 */
package pl.velvolin.app.startup.helper

import android.content.SharedPreferences
import java.text.ParseException
import java.util.Date
import java.util.HashSet
import kotlin.LazyThreadSafetyMode
import kotlinx.serialization.json.Json
import org.koin.core.component.KoinComponent
import pl.norravia.android.util.DateUtils2
import pl.velvolin.app.startup.data.ConfigurationData
import pl.velvolin.app.startup.data.FeaturesData
import pl.velvolin.config.AppConfig
import pl.velvolin.config.LanguageVersionType
import pl.velvolin.data.category.cmt.model.PromoCategory
import pl.velvolin.helpers.DeviceInfoHelper

object ConfigurationPreference : KoinComponent {

    /**
     * Resolved from Koin the first time preferences is read, not when the object is created.
     */
    private val preferencesHolder: Lazy<SharedPreferences> = lazy(LazyThreadSafetyMode.NONE) {
        val koin = this.getKoin()
        koin.get<SharedPreferences>(SharedPreferences::class, null, null)
    }

    private val featureTogglesHolder: Lazy<DeviceInfoHelper> = lazy(LazyThreadSafetyMode.NONE) {
        val koin = this.getKoin()
        koin.get<DeviceInfoHelper>(DeviceInfoHelper::class, null, null)
    }

    /**
     * Only isPolishLanguage reads this.
     */
    private val configHolder: Lazy<AppConfig> = lazy(LazyThreadSafetyMode.NONE) {
        val koin = this.getKoin()
        koin.get<AppConfig>(AppConfig::class, null, null)
    }

    private val preferences: SharedPreferences
        get() = preferencesHolder.value

    private val config: AppConfig
        get() = configHolder.value

    private val featureToggles: DeviceInfoHelper
        get() = featureTogglesHolder.value

    @JvmStatic
    val dfpSegment: String
        get() {
            // A missing key and a stored null both give an empty string.
            return preferences.getString(DFP_SEGMENT, "") ?: ""
        }

    @JvmStatic
    val dfpTestSegment: String
        get() {
            return preferences.getString(DFP_TEST_SEGMENT, "") ?: ""
        }

    @JvmStatic
    val feedTheDogsUserId: String
        get() {
            // Falls back to a fixed default id when the key is absent. The key is the payload
            // entry "user_id" of the feature "feed_the_dogs", so each saveFeatures call replaces
            // or removes it.
            return preferences.getString(FEED_THE_DOGS_USER_ID, "5066151") ?: "5066151"
        }

    /**
     * Read from AppConfig rather than from preferences, so saved features do not change it.
     */
    val isPolishLanguage: Boolean
        @JvmStatic
        get() = config.languageVersionType == LanguageVersionType.PL

    @JvmStatic
    val hasReCaptchaRegistration: Boolean
        get() = preferences.getString(RE_CAPTCHA_REGISTRATION, null) != null

    @JvmStatic
    val hasFeedTheDogs: Boolean
        get() {
            // True when the saved feature list enabled it, or otherwise when the device helper
            // reports it both available and enabled.
            return preferences.getString(FEED_THE_DOGS, null) != null ||
                    featureToggles.isFeedTheDogsAvailable && featureToggles.isFeedTheDogsEnabled
        }

    @JvmStatic
    val hasReCaptchaLogin: Boolean
        get() = preferences.getString(RE_CAPTCHA_LOGIN, null) != null

    fun setAppUpdateVersion(versionName: String?) {
        preferences.edit().putString(APP_UPDATE, versionName).apply()
    }

    @JvmStatic
    fun getConfigurationValue(name: String): String {
        // name is either a feature name or name_payloadKey; for example "feed_the_dogs_end_date"
        // reads a payload value, while a bare feature name gives "enabled" if present and "" if
        // not.
        return preferences.getString(CONFIGURATION_PREFIX + name, "") ?: ""
    }

    @JvmStatic
    fun saveConfiguration(configurationData: ConfigurationData) {
        // Each setter opens and applies its own editor, so the four parts are written one after
        // another rather than in one edit.
        setLoginOptions(configurationData.loginOptions)
        setAppUpdateVersion(configurationData.appUpdate)
        setLocationTool(configurationData.versions.locationTool)
        saveFeatures(configurationData.featureToggles)
    }

    // Each feature is stored as an "enabled" flag plus one entry per payload value.
    private fun saveFeatures(features: List<FeaturesData>) {
        val editor = preferences.edit()
        // Removals and puts share one editor, so a feature still in the list is written again,
        // while any feature or payload entry missing from the new list disappears. An empty list
        // drops every prefixed key.
        clearConfigurationKeys(editor)
        for (feature in features) {
            editor.putString(CONFIGURATION_PREFIX + feature.name, ENABLED_TAG)
            val payload = feature.payload
            if (payload != null) {
                for ((key, value) in payload) {
                    // For example, feature "feed_the_dogs" with payload {"end_date" to "x"} gives
                    // the key CONFIGURATION_PREFIX + "feed_the_dogs_end_date" holding "x".
                    editor.putString(CONFIGURATION_PREFIX + feature.name + "_" + key, value)
                }
            }
        }
        editor.apply()
    }

    private fun clearConfigurationKeys(editor: SharedPreferences.Editor) {
        // Only keys under CONFIGURATION_PREFIX are removed; login options, the update keys, the ad
        // keys and the location tool use plain names and survive.
        val keys = preferences.all.keys
        for (key in keys) {
            if (key.startsWith(CONFIGURATION_PREFIX)) editor.remove(key)
        }
    }

    fun setDfpUserId(dfpUserId: String) {
        preferences.edit().putString(DFP_USER_ID, dfpUserId).apply()
    }

    @JvmStatic
    fun setDfpSegment(dfpSegment: String) {
        preferences.edit().putString(DFP_SEGMENT, dfpSegment).apply()
    }

    @JvmStatic
    fun setDfpTestSegment(dfpTestSegment: String) {
        preferences.edit().putString(DFP_TEST_SEGMENT, dfpTestSegment).apply()
    }

    fun setLocationTool(tool: Float?) {
        // Null removes the key so that getLocationTool can return null instead of a stored number.
        if (tool == null) preferences.edit().remove(LOCATION_TOOL).apply()
        else preferences.edit().putFloat(LOCATION_TOOL, tool).apply()
    }

    fun setLoginOptions(options: List<String>?) {
        // A null list passes a null set, which the editor treats as removing the key. Turning the
        // list into a set merges duplicates and loses order.
        preferences.edit().putStringSet(LOGIN_OPTIONS, options?.toSet()).apply()
    }

    fun setAppUpdateDate(date: Int) {
        preferences.edit().putInt(APP_UPDATE_DATE, date).apply()
    }

    fun setPromoCategoryCache(promoCategories: List<PromoCategory>?) {
        val editor = preferences.edit()
        val values = HashSet<String>()
        promoCategories?.forEach {
            // Each category is stored as its JSON string in a set, so order is not kept and
            // identical entries collapse. Null or empty input stores an empty set.
            values.add(Json.encodeToString(PromoCategory.serializer(), it))
        }
        editor.putStringSet(PROMO_CATEGORY_CACHE, values)
        editor.apply()
    }

    fun setPromoCategoryCacheDate(promoCategoryCacheDate: Long) {
        val editor = preferences.edit()
        editor.putLong(PROMO_CATEGORY_CACHE_DATE, promoCategoryCacheDate)
        editor.apply()
    }

    fun hasAccurateLocation(): Boolean {
        return preferences.getString(ACCURATE_LOCATION, null) != null
    }

    fun getDfpUserId(): String {
        return preferences.getString(DFP_USER_ID, "") ?: ""
    }

    fun getFeedTheDogsEndDate(): Date? {
        // An absent key and a string DateUtils2 cannot parse both yield null.
        val dateString = preferences.getString(FEED_THE_DOGS_END_DATE, null)
        return if (dateString != null) {
            try {
                DateUtils2.parseDate(dateString)
            } catch (e: ParseException) {
                null
            }
        } else null
    }

    fun getLocationTool(): Float? {
        // The contains check separates a key that was never set (null) from a stored 0.0f, since
        // getFloat alone would return its default.
        return if (preferences.contains(LOCATION_TOOL)) preferences.getFloat(LOCATION_TOOL, 0.0f) else null
    }

    fun getLoginOptions(): List<String>? {
        // Null when never saved or when removed. The order follows the set's iteration, not the
        // saved order.
        return preferences.getStringSet(LOGIN_OPTIONS, null)?.toList()
    }

    fun getAppUpdateDate(): Int {
        // Zero when never saved.
        return preferences.getInt(APP_UPDATE_DATE, 0)
    }

    fun getPromoCategoryCache(): List<PromoCategory>? {
        // Null when nothing was cached and an empty list when an empty set was saved. A stored
        // string that does not decode makes Json throw.
        return preferences.getStringSet(PROMO_CATEGORY_CACHE, null)?.map {
            Json.decodeFromString(PromoCategory.serializer(), it)
        }
    }

    fun getPromoCategoryCacheDate(): Long {
        return preferences.getLong(PROMO_CATEGORY_CACHE_DATE, 0)
    }

    fun hasAnonymousConversionPrompt(): Boolean {
        return preferences.getString(ANONYMOUS_CONVERSION_PROMPT, null) != null
    }

    fun isAnonymousUserDisabled(): Boolean {
        return preferences.getString(ANONYMOUS_USER_DISABLED, null) != null
    }

    fun hasCvUpload(): Boolean {
        return preferences.getString(CV_UPLOAD, null) != null
    }

    fun hasAuthorizationProvider(): Boolean {
        return preferences.getString(AUTHORIZATION_PROVIDER, null) != null
    }

    fun hasPhoneLoginOption(): Boolean {
        // False when no options are stored. The match against "phone" is exact and case-sensitive.
        return getLoginOptions()?.contains("phone") == true
    }

    fun hasLaquesis(): Boolean {
        return preferences.getString(LAQUESIS, null) != null
    }

    fun hasNewRelicLocked(): Boolean {
        return preferences.getString(NEW_RELIC_LOCKED, null) != null
    }

    fun hasMandatoryCaptchaForChat(): Boolean {
        return preferences.getString(MANDATORY_CAPTCHA_FOR_CHAT, null) != null
    }

    /**
     * Keys built from this prefix are the ones saveFeatures clears and rewrites, so each flag
     * below follows the feature of the same name.
     */
    private const val CONFIGURATION_PREFIX = "configuration_preference_"

    private const val MANDATORY_CAPTCHA_FOR_CHAT = CONFIGURATION_PREFIX + "mandatory_captcha_for_chat"

    private const val FEED_THE_DOGS = CONFIGURATION_PREFIX + "feed_the_dogs"

    private const val FEED_THE_DOGS_USER_ID = CONFIGURATION_PREFIX + "feed_the_dogs_user_id"

    private const val FEED_THE_DOGS_END_DATE = CONFIGURATION_PREFIX + "feed_the_dogs_end_date"

    private const val RE_CAPTCHA_REGISTRATION = CONFIGURATION_PREFIX + "reCaptcha_registration"

    private const val RE_CAPTCHA_LOGIN = CONFIGURATION_PREFIX + "reCaptcha_login"

    /**
     * Keys from here on, except the prefixed ones, are written by their own setters and are left
     * alone by clearConfigurationKeys.
     */
    private const val LOGIN_OPTIONS = "login_options"

    private const val APP_UPDATE = "app_update"

    private const val APP_UPDATE_DATE = "app_update_date"

    private const val ACCURATE_LOCATION = CONFIGURATION_PREFIX + "accurate_location"

    private const val ANONYMOUS_CONVERSION_PROMPT = CONFIGURATION_PREFIX + "anonymous_conversion_prompt"

    private const val ANONYMOUS_USER_DISABLED = CONFIGURATION_PREFIX + "anonymous_user_disabled"

    private const val CV_UPLOAD = CONFIGURATION_PREFIX + "cv_upload"

    private const val AUTHORIZATION_PROVIDER = CONFIGURATION_PREFIX + "authorization_provider_v1"

    private const val LAQUESIS = CONFIGURATION_PREFIX + "laquesis"

    private const val NEW_RELIC_LOCKED = CONFIGURATION_PREFIX + "new_relic_locked"

    private const val DFP_SEGMENT = "dfp_segment"

    private const val DFP_TEST_SEGMENT = "dfp_test_segment"

    private const val DFP_USER_ID = "dfp_user_id"

    private const val LOCATION_TOOL = "location_tool"

    private const val PROMO_CATEGORY_CACHE = "promo_category_cache"

    private const val PROMO_CATEGORY_CACHE_DATE = "promo_category_cache_date"


    /**
     * Written as the value for each named feature. The has… checks look only at whether the key
     * exists, never at this value.
     */
    private const val ENABLED_TAG = "enabled"
}
