/*
 * Converts the nullable startup response into ConfigurationData, replacing each missing part with
 * an empty or default value so that versions, features, login options and user are never null.
 * configReceived records whether the response carried a config at all.
 */
package pl.velvolin.app.startup.response

import java.util.HashMap
import pl.norravia.data.ads.mappers.JsonMappers
import pl.velvolin.app.startup.data.ConfigurationData
import pl.velvolin.app.startup.data.FeaturesData
import pl.velvolin.app.startup.data.UserData
import pl.velvolin.app.startup.data.VersionsData

fun StartupConfigResponse.mapToModel(): ConfigurationData {
    val versions = config?.versions?.mapToModel() ?: VersionsData()
    val features = config?.feature?.map { it.mapToModel() } ?: listOf()
    val loginOptions = config?.loginOptions ?: listOf()
    val userData = config?.user?.mapToModel() ?: UserData()

    return ConfigurationData(
        versions = versions,
        featureToggles = features,
        loginOptions = loginOptions,
        user = userData,
        configReceived = config != null
    )
}

fun StartupConfigResponse.Versions.mapToModel(): VersionsData {
    // Missing numbers become 0, a missing update version becomes "" and a missing location becomes
    // DEFAULT_LOCATION_TOOL (6.0f).
    return VersionsData(
        update ?: 0,
        searchRadius ?: 0,
        updateVersion ?: "",
        location ?: DEFAULT_LOCATION_TOOL
    )
}

fun StartupConfigResponse.Features.mapToModel(): FeaturesData {
    // A missing name becomes "", which ConfigurationPreference stores under the bare prefix.
    return FeaturesData(
        name = name ?: "",
        payload = payload ?: emptyMap()
    )
}

fun StartupConfigResponse.User.mapToModel(): UserData {
    return UserData(
        reCaptchaScore = reCaptchaScore,
        currentVersion = currentVersion,
        alpha = HashMap(alpha?.let { JsonMappers.toMap(it) }?.filterNotNullValues() ?: emptyMap())
    )
}

/**
 * Drops entries whose value is null and narrows the value type; for example, {a=1, b=null} becomes
 * {a=1}.
 */
fun <K, V : Any> Map<K, V?>.filterNotNullValues() = entries
    .mapNotNull { (key, value) -> value?.run { key to this } }
    .toMap()

private const val DEFAULT_LOCATION_TOOL = 6.0f
